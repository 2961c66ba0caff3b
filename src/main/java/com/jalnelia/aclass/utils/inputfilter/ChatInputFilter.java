/*
 * Fetches a newline-separated word list over HTTP once per process into a static list, then tests
 * chat text for any listed word as a substring. loadSensitiveWords must have reported true before
 * containsSensitiveWord is called, because the check walks the static list directly. release
 * cancels a fetch still in flight, and a cancelled fetch reports nothing.
 */
package com.jalnelia.aclass.utils.inputfilter;

import android.os.Handler;
import android.os.Looper;

import com.base.utils.Callback;
import com.velnovio.proxy.AppConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Screens chat text against the sensitive-word list (one word a line, from the app's sensitive
 * words address). The list is fetched once and kept for the app's lifetime.
 */
public class ChatInputFilter {
    /**
     * Static, so every instance shares one list; it stays null until a successful response, so a
     * failed fetch is tried again on the next load.
     */
    private static List<String> words;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Call call;

    /** Reports true once the list is at hand, false when it could not be fetched. */
    public void loadSensitiveWords(Callback<Boolean> callback) {
        if (words != null) {
            callback.onResult(true);
            return;
        }
        Request request = new Request.Builder().url(AppConfig.getAppApiConfig().getSensitiveWordsUrl()).build();
        call = new OkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A call cancelled by release stays silent; any other failure reports false on the
                // main thread.
                if (!c.isCanceled()) main.post(() -> callback.onResult(false));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                List<String> list = new ArrayList<>();
                if (response.isSuccessful()) {
                    for (String line : response.body().string().split("\n")) {
                        // Entries are trimmed and lowercased with the root locale so they match
                        // the lowercased text in the check; blank lines are dropped, so "a\n\n b "
                        // yields [a, b].
                        if (!line.trim().isEmpty()) list.add(line.trim().toLowerCase(Locale.ROOT));
                    }
                    words = list;
                }
                response.close();
                main.post(() -> callback.onResult(response.isSuccessful()));
            }
        });
    }

    /** True when the text holds any listed word, ignoring case. */
    public boolean containsSensitiveWord(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (lower.contains(word)) return true;
        }
        return false;
    }

    public void release() {
        if (call != null) call.cancel();
    }
}
