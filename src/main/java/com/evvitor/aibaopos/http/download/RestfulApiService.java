/*
 * Retrofit interface that fetches a file from a full URL passed at call time, streaming the
 * response body instead of buffering it in memory.
 */
package com.evvitor.aibaopos.http.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RestfulApiService {
    // dynamic url
    @GET
    @Streaming
    Observable<ResponseBody> downloadFileWithUrlSync(@Url String fileUrl);
}
