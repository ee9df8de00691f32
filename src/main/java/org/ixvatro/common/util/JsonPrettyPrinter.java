/*
 * Reindents a JSON string in one pass, character by character, without parsing it. Brackets and
 * commas outside quoted strings start new lines, indented by tabWidth spaces for each nesting
 * level, and colons get a trailing space. An in-quotes flag and a one-character escape flag leave
 * these characters untouched inside strings. For example, {"a":1} becomes a "{" line, a line with
 * four spaces and "a": 1, and a "}" line.
 */
package org.ixvatro.common.util;

public class JsonPrettyPrinter {

  public static final int tabWidth = 4;

  public static String prettyPrintJson(String uglyJSONString){
    String ret = "";
    boolean inQuotes = false;
    boolean isEscaped = false;
    int indentCount = 0;
    for (char c : uglyJSONString.toCharArray()) {
      switch (c) {
        case '}':
        case ']':
          // Closing brackets are handled before the character is appended, so each one starts a
          // new line at the outer indent.
          if (!inQuotes) {
            indentCount--;
            ret += "\n" + strrepeat(" ", indentCount * tabWidth);
          }
          break;
        default:
          break;
      }

      ret += c;

      switch (c) {
        case '\"':
          // An escaped quote, such as \" inside a string, does not end the string.
          if (!isEscaped) {

            if (inQuotes) {
              inQuotes = false;
            } else {
              inQuotes = true;
            }

          }
          break;
        case ',':
          if (!inQuotes) {
            ret += "\n" + strrepeat(" ", indentCount * tabWidth);
          }
          break;
        case '{':
        case '[':
          if (!inQuotes) {
            indentCount++;
            ret += "\n" + strrepeat(" ", indentCount * tabWidth);
          }
          break;
        case ':':
          if (!inQuotes) {
            ret += " ";
          }
          break;

        default:
          break;
      }

      // The escape flag covers only the character right after a backslash: in \\" the second
      // backslash is taken as escaped, so the quote then closes the string.
      if (isEscaped) {
        isEscaped = false;
      } else if (c == '\\') {
        isEscaped = true;
      }
    }
    return ret;
  }

  /**
   * Replicates a string a given number of times
   * @param s the string to be repeated
   * @param times the number of times it needs to be repeated
   * @return the original string, repeated
   */
  private static String strrepeat(String s, int times) {
    assert (times >= 0);

    String out = "";
    for (int i = 0; i != times; ++i) out += s;

    return out;
  }
}
