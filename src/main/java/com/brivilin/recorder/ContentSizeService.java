package com.brivilin.recorder;

import retrofit2.Call;
import retrofit2.http.HEAD;
import retrofit2.http.Url;

/** Asks a file's headers (its Content-Length) without downloading it. */
public interface ContentSizeService {

    @HEAD
    Call<Void> head(@Url String url);
}
