package com.eltevel.android.chat;

import java.util.ArrayList;

/** The chat's nickname parts and portraits: {"result": {"adjactive": [...], "portraits": [{"name", "portrait"}]}}. */
public class ChatNameAndIconBean {
    public Result result;

    public static class Result {
        public ArrayList<String> adjactive;
        public ArrayList<Portrait> portraits;
    }

    public static class Portrait {
        public String name;
        public String portrait;
    }
}
