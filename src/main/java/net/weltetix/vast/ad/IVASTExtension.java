/*
 * Empty marker interface; implementers can be held in an inline ad's extension list.
 */
package net.weltetix.vast.ad;

public interface IVASTExtension {

}
