/*
 * Uploads a local file in one of three ways and reports back through GoogleUploadListner.
 * startUpload does a PUT of the raw file to the signed URL in dataRequest. It reports success with
 * dataRequest.publicUrl, or failure with the message id, and is the only method that calls
 * onUploadSuccess. startDiractUpload and uploadWithRetrofit send a multipart form with a "data"
 * part and a Basic token made from sessionId and password. Those two only log the server's answer.
 * startUpload needs the four-argument constructor, since it reads dataRequest fields.
 */
package com.media.share;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.elvavan.FileUploadService;
import com.elvavan.ServiceGenerator;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;

public class GoogleStorageUploader {

    /**
     * Checked for null at the start of each upload method; a null path is reported through
     * onUploadFailed and no request is made.
     */
    private String localFilepath;
    /**
     * Stays null with the two-argument constructor; it is only echoed back to the listener.
     */
    private String messageId = null;

    private String TAG = getClass().getSimpleName();

    /**
     * In startUpload its callbacks run on OkHttp's background thread, not the main thread.
     */
    private GoogleUploadListner listner;

    public interface GoogleUploadListner {
        public void onUploadSuccess(String messageId, String googleObjectId);
        public void onUploadFailed(String messageId, String errorMessage);
    }

    /**
     * Set only by the four-argument constructor. startUpload reads its contentType, signedUrl,
     * extensionHeaders.googAcl and publicUrl.
     */
    private SocketMessageIncoming.DataRequest dataRequest;

    public GoogleStorageUploader(String filepath, GoogleUploadListner listner) {
        this.localFilepath = filepath;
        this.listner = listner;
    }

    public GoogleStorageUploader(String messageId, String filePath, SocketMessageIncoming.DataRequest dataRequest, GoogleUploadListner listner) {
        this.localFilepath = filePath;
        this.dataRequest = dataRequest;
        this.messageId = messageId;
        this.listner = listner;
    }

    public void startDiractUpload(String sessionId, String password, String uid, String contentType) {
        Log.i(TAG, "startDiractUpload " + uid);
        if (this.localFilepath != null) {

            Log.i(TAG, "start uploading to gcs " + this.localFilepath );
            String base = sessionId + ":" + password;
            //Basic token
            String authHeader = "Basic " + Base64.encodeToString(base.getBytes(), Base64.NO_WRAP);

            File file = new File(this.localFilepath);
            Log.e(TAG, "startDiractUpload: " + file.getName());
            RequestBody requestFile = RequestBody.create(MediaType.parse(contentType), file);
            Log.e(TAG, "startDiractUpload: " + requestFile.contentType().toString());
            MultipartBody request = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("data", file.getName(), requestFile).build();

            // The uid is sent twice: it is logged on entry and sent as the X-Session-ID header.
            Request put = new Request.Builder()
                    .url("https://dev.api.example/api/datareq/media/")
                    .put(request)
                    .header("Authorization", authHeader)
                    .header("X-Session-ID", uid)
                    .build();

            // The blocking execute call runs on AsyncTask's pool, because network calls on the
            // main thread throw NetworkOnMainThreadException.
            AsyncTask.execute(() -> {

                OkHttpClient client = new OkHttpClient();
                try {
                    Log.i(TAG, "Trying to execute");
                    okhttp3.Response response = client.newCall(put).execute();
                    Log.i(TAG, "Executed!" + response);

                    // string() reads the whole body and closes it; the result is only logged.
                    Log.i(TAG, "Body !" + response.body().string());


                } catch (Exception e) {
                    Log.e(TAG, "run: " + e);
                    e.printStackTrace();
                }

            });
        } else {
            this.listner.onUploadFailed(messageId, "Local File path is missing in request");
        }
    }

    public void uploadWithRetrofit(String sessionId, String password, String uid, String contentType) {

        Log.i(TAG, "uploadWithRetrofit " + uid);

        if (this.localFilepath != null) {
            String base = sessionId + ":" + password;
            String token = "Basic " + Base64.encodeToString(base.getBytes(), Base64.NO_WRAP);
            // Both the token and the uid go to ServiceGenerator to build the upload client.
            FileUploadService service = ServiceGenerator.createService(FileUploadService.class, token, uid);
            File file = new File(this.localFilepath);
            Log.e(TAG, "File Size  : " + file.length());
            RequestBody requestBody = RequestBody.create(MediaType.parse(contentType), file);

            // Uses the same "data" form field name and file name as startDiractUpload.
            MultipartBody.Part body = MultipartBody.Part.createFormData("data", file.getName(), requestBody);
            Call<ResponseBody> call5 = service.upload(body);
            // Retrofit calls onResponse for any HTTP status, error codes included, and both
            // callbacks only log.
            call5.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    Log.v("Upload", "success");
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("Upload error:", t.getMessage());
                }
            });

        } else {

            this.listner.onUploadFailed(messageId, "Local File path is missing in request");
        }

    }

    public void startUpload() {
        if (this.localFilepath != null) {

            Log.i(TAG, "start uploading to gcs " + this.localFilepath );

            File file = new File(this.localFilepath);

            // The content type from dataRequest is used both for the body and as an explicit
            // header.
            RequestBody requestBody = RequestBody.create(MediaType.parse(this.dataRequest.contentType), file);


            Request put = new Request.Builder()
                    .url(this.dataRequest.signedUrl)
                    .put(requestBody)
                    .addHeader("x-goog-acl", this.dataRequest.extensionHeaders.googAcl)
                    .addHeader("Content-Type", this.dataRequest.contentType)
                    .build();

            OkHttpClient client = new OkHttpClient();

            client.newCall(put).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {

                    Log.e(TAG, "image upload failed! " + e.getMessage());
                    listner.onUploadFailed(messageId, e.getMessage());
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {

                    Log.i(TAG, "google response " + response.toString());
                    // Closing first releases the connection; the status code stays readable
                    // afterwards because the body is never used.
                    response.close();
                    // Only exactly 200 counts as success, so a 201 would be reported as a failure
                    // carrying its code.
                    if (response.code() == 200) {
                        // The listener's googleObjectId receives the public URL from dataRequest,
                        // not anything from the response.
                        listner.onUploadSuccess(messageId, dataRequest.publicUrl);
                    } else {
                        listner.onUploadFailed(messageId, "Response code is : " + response.code());
                    }
                }
            });

        } else {

            this.listner.onUploadFailed(messageId, "Local File path is missing in request");
        }
    }
}
