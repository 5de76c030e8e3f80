package com.elvavan;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Uploads one media file as the multipart part "data".
 */
public interface FileUploadService {

    @Multipart
    @POST("api/datareq/media/")
    Call<ResponseBody> upload(@Part MultipartBody.Part file);
}
