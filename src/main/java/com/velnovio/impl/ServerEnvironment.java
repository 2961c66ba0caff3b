/*
 * Picks service hosts from a static environment code shared by the whole process. setEnv stores
 * the code, and each host getter returns the -rd host when it equals 2, else the default host. Any
 * other value, including the initial 0, gives the default hosts. The sensitive-words address
 * ignores the code.
 */
package com.velnovio.impl;

public class ServerEnvironment {
    // 2 selects the "-rd" hosts
    private static int env;

    public static String getServerUrl() {
        if (env == 2) {
            return "https://client-rd.classroom.example";
        }
        return "https://client.classroom.example";
    }

    public static String getUploadUrl() {
        if (env == 2) {
            return "https://filesys-upload-rd.classroom.example";
        }
        return "https://filesys-upload.classroom.example";
    }

    public static String getHomepageUrl() {
        if (env == 2) {
            return "https://homepage-rd.classroom.example";
        }
        return "https://homepage.classroom.example";

    }

    public static String getFilesysUrl() {
        if (env == 2) {
            return "https://filesys-rd.classroom.example";
        }
        return "https://filesys.classroom.example";
    }

    public static String getPusherHost() {
        if (env == 2) {
            return "pusher-rd.classroom.example";
        }
        return "pusher.classroom.example";
    }

    /**
     * Affects every later getter call; getters called before this see 0.
     */
    public static void setEnv(int env) {
        ServerEnvironment.env = env;
    }

    /**
     * The same address for every environment (the server set by the system property app.server.url, when set).
     */
    public static String getSensitiveWordsUrl() {
        String server = System.getProperty("app.server.url");
        if (server != null) return server.replaceAll("/+$", "") + "/client/sensi_words.txt";
        return "https://app-cdn.classroom.example/client/sensi_words.txt";
    }
}
