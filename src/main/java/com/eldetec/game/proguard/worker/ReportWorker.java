/*
 * Background upload of one report: doWork reads the url, sign and message from the input data,
 * unpacks the message with decompress, posts it, and maps the outcome to a WorkManager Result. The
 * input keys report_url, report_sign and report_message must match what the enqueuing side puts
 * in. decompress is package-visible and stateless, so it can be used on its own.
 */
package com.eldetec.game.proguard.worker;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obrevo.http.HttpRequestFactory;
import com.obrevo.utils.log.WLLog;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The job WorkScheduler enqueues: posts the (decompressed) report message as JSON to report_url,
 * with the sign parameters (a JSON object) as headers. A server error or a failed connection is
 * retried with the scheduler's backoff; any other non-2xx answer fails the job.
 */
public class ReportWorker extends Worker {

    public ReportWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String url = getInputData().getString("report_url");
        String sign = getInputData().getString("report_sign");
        String message = decompress(getInputData().getString("report_message"));
        try {
            Request.Builder builder = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), message));
            // Only a sign that starts with "{" is parsed as a JSON object of headers; any other
            // sign, or none, sends no extra headers. A malformed object throws and lands in the
            // generic catch, which fails the job.
            if (sign != null && sign.startsWith("{")) {
                JSONObject headers = new JSONObject(sign);
                for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // header() replaces an earlier value of the same name, and a non-string JSON
                    // value is sent as its string form.
                    builder.header(key, headers.optString(key));
                }
            }
            // try-with-resources closes the response on every path, including the early returns
            // below.
            try (Response response = HttpRequestFactory.INSTANCE.getWorkManagerHttpRequest().getOkHttpClient()
                    .newCall(builder.build()).execute()) {
                WLLog.d(WorkScheduler.TAG, "report " + url + " answered " + response.code());
                if (response.isSuccessful()) {
                    return Result.success();
                }
                // Example: 503 yields retry and 404 yields failure.
                return response.code() >= 500 ? Result.retry() : Result.failure();
            }
        } catch (java.io.IOException e) {
            WLLog.w(WorkScheduler.TAG, "report " + url + " failed: " + e);
            return Result.retry();
        } catch (Exception e) {
            WLLog.e(WorkScheduler.TAG, "report " + url + " cannot be sent: " + e);
            return Result.failure();
        }
    }

    /** Reverses WLCGCompressUtils.compressString (GZIP + Base64); text that is not such is returned as is. */
    static String decompress(String text) {
        // Null or empty input gives an empty body rather than null.
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; each chunk is at most
            // 4096 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
