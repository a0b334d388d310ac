/*
 * Stand-in for the Batch push SDK's configuration (not served here): the API key.
 */
package com.batch.android;

public class Config {

    final String apiKey;

    public Config(String apiKey) {
        this.apiKey = apiKey;
    }
}
