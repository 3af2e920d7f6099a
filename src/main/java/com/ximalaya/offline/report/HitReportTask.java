/*
 * Uploads one cache-hit record to APM for a resource, but only when the reporter's sampling check
 * passes and the resource's host is on its domain white list; the payload is {resource,
 * hit:{line}}.
 */
package com.ximalaya.offline.report;

import com.ximalaya.h5.offline.sdk.apm.upload.ApmUploader;

import org.json.JSONException;
import org.json.JSONObject;

public final class HitReportTask implements Runnable {
    final OfflineResourceReporter reporter;
    final String resource;
    final String line;

    public HitReportTask(OfflineResourceReporter reporter, String resource, String line) {
        this.reporter = reporter;
        this.resource = resource;
        this.line = line;
    }

    @Override
    public void run() {
        if (!reporter.isSampled()) return;
        if (!reporter.isDomainWhitelisted(resource)) return;
        try {
            JSONObject json = new JSONObject();
            json.put("resource", resource);
            JSONObject reportJson = new JSONObject();
            reportJson.put("line", line);
            json.put("hit", reportJson);
            // Uses the same APM type and key as reportMiss, with a hit object in place of miss.
            ApmUploader.getInstance().upload("apm_web", "offline_resource", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
