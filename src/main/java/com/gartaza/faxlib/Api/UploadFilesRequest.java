/*
 * Creates a fax job on the server by uploading its attachments and a JSON job description in one
 * multipart POST to jobs under the base URL. buildRequest reads the first GalteBex and the current
 * account, adds one form part per attachment, checks the count and total size limits, and prices
 * every recipient. Pricing goes through the CountryCodeLookup that the constructor builds from the
 * PriceList. The job description is then appended as the data part. parseResponse turns the reply
 * into a JobInfo or an exception. appendQuoted, urlEncode and buildPart build the
 * Content-Disposition header for each file part.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.fax.AttachmentUtils;
import app.fax.CharFilter;
import app.fax.CountryCodeLookup;
import app.fax.FaxUserUtils;
import app.fax.FileSizeFormatter;
import app.fax.MimeTypes;
import app.fax.PriceCreditUtil;
import app.fax.UpgradeManager;
import app.fax2.ResourceIds;
import app.fax3.Account;
import app.fax3.GalteBex;
import app.fax3.MessageBase;
import app.fax3.RecipientBase;

public class UploadFilesRequest extends ApiAsyncTask<GalteBex, JobInfo> {
    private static final okhttp3.MediaType PNG_TYPE = okhttp3.MediaType.parse("image/png");
    private static final okhttp3.MediaType PDF_TYPE = okhttp3.MediaType.parse("application/pdf");
    public static String CLASS_NAME= UploadFilesRequest.class.getName();
    
    /**
     * The version of this list is sent as pricesVersion, and the same list backs priceCalculator.
     */
    PriceList priceList;
    CountryCodeLookup priceCalculator;
    
    public UploadFilesRequest(Context context, TaskOptions taskOptions, PriceList priceList) {
        super(context, taskOptions);
        this.priceList= priceList;
        priceCalculator=new CountryCodeLookup(priceList);
    }
    
    /**
     * Wraps key in double quotes and percent-escapes only line feed, carriage return and double
     * quote, so the header value stays on one line with balanced quotes; for example, a"b becomes
     * "a%22b".
     */
    private static StringBuilder appendQuoted(StringBuilder target, String key) {
        target.append('"');
        for (int i = 0, len = key.length(); i < len; i++) {
            char ch = key.charAt(i);
            switch (ch) {
                case '\n':
                    target.append("%0A");
                    break;
                case '\r':
                    target.append("%0D");
                    break;
                case '"':
                    target.append("%22");
                    break;
                default:
                    target.append(ch);
                    break;
            }
        }
        target.append('"');
        return target;
    }
    /**
     * URLEncoder turns spaces into plus signs, which are then replaced by %20. A literal plus in
     * the input is already encoded as %2B, so only spaces change; for example, my file.pdf gives
     * my%20file.pdf. If encoding throws, the name is returned unchanged.
     */
    private static String urlEncode(String s) {
        String f;
        try {
            f = URLEncoder.encode(s, StandardCharsets.UTF_8.displayName()).replace("+", "%20");
        }
        catch(Exception e) {
            f=s;
        }
        return f;
    }
    
    @Override
    ApiResult<JobInfo> parseResponse(String str) {
        LOG.info("upload files result: {}", str);
        ApiResponse apiResponse = requestHelper.fromJson(str, ApiResponse.class);
        
        // Data holds the created job, and its jobUid is logged.
        if (apiResponse.success) {
            JobInfo jobInfo= requestHelper.fromJson(apiResponse.data, JobInfo.class);
            LOG.info("upload files  -> JobCreateResult -> JobUID : {}", jobInfo.jobUid);
            return new ApiResult<>(jobInfo);
        } else {
            LOG.error("upload files  -> JobCreateResult failed");
            // A failure with no error entries gets a plain Exception with a fixed message instead
            // of an ApiException.
            if (apiResponse.errors != null && apiResponse.errors.size() > 0) {
                return new ApiResult<>(new ApiException(apiResponse.errors));
            } else {
                LOG.error("upload files  -> JobCreateResult failed : failed without error details");
                return new ApiResult<>(new Exception("Failed without error details!"));
            }
        }
        
        
    }
    
    public okhttp3.Headers buildPart(String name, String fileName, Map<String,String>headerMap) {
        // A null name throws NullPointerException; a null fileName leaves out the filename
        // parameter.
        if (name == null) throw new NullPointerException("name == null");
    
        StringBuilder disposition = new StringBuilder("form-data; name=");
        appendQuoted(disposition, name);
    
        if (fileName != null) {
            disposition.append("; filename=");
            appendQuoted(disposition, urlEncode(fileName));
        }
        // Content-Disposition goes in first, and any headerMap entry with that same key is
        // skipped, so callers cannot replace it.
        HashMap<String,String>headerMap2=new HashMap<>();
        headerMap2.put("Content-Disposition", disposition.toString());
    
        for(Map.Entry<String,String>entry: headerMap.entrySet()){
            if(!headerMap2.containsKey(entry.getKey())){
                headerMap2.put(entry.getKey(), entry.getValue());
            }
        }
    
        return okhttp3.Headers.of(headerMap2);
    }
    
    
    @Override
    okhttp3.Request buildRequest(okhttp3.Request.Builder requestBuilder, GalteBex... faxJobs) throws Exception {
        if (faxJobs.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
    
        GalteBex j = faxJobs[0];
    
        Account u = FaxUserUtils.getCurrentUser();
        // Without a current user the request stops with a localized message before any body is
        // built.
        if(u==null){
            String msg = UpgradeManager.getInstance().getString(ResourceIds.noUserMessage);
            throw new Exception(msg);
        }
        okhttp3.MultipartBody.Builder req = new okhttp3.MultipartBody.Builder()
            .setType(okhttp3.MultipartBody.FORM);
    
        GalteBexRequest jobRequest = new GalteBexRequest();
        jobRequest.platform = ApiClient.getExisting().config.getPlatform();
        okhttp3.Headers contentDisposition = okhttp3.Headers.of("Content-Disposition", "form-data; name=\"attachment_files\"");
    
        okhttp3.MediaType type;
        int pages = 0;
        long fileSize = 0;
        for (RecipientBase at : j.getAttachments()) {
            String filename = at.name;
            // The filtered name is used both for the MIME lookup and as the part's filename.
            String filteredName = CharFilter.filterAllowedChars(filename, "");
            // at.size is summed as the page total and at.count as the byte total; both totals feed
            // the limit checks and pricing below.
            pages += at.size;
            fileSize += at.count;
            File file = AttachmentUtils.getAttachmentFile(context, at);
            // Files default to PDF unless MimeTypes returns a type for the filtered name.
            type = PDF_TYPE;
            String mime = MimeTypes.getMimeType(filteredName);
            if (mime != null) {
                type = okhttp3.MediaType.parse(mime);
            }
        
            Map<String, String> headerMap = new HashMap<String, String>();
        
            // The black_and_white header is 1 when at.deleted is true, otherwise 0.
            headerMap.put("black_and_white", at.deleted?"1":"0");
            req = req.addPart(
                    buildPart( "attachment_files",  filteredName,  headerMap),
                    okhttp3.RequestBody.create(type, file)
            );
        }
        // Both limits are checked after the loop, so the parts already exist, but any exception
        // still stops the request before it is built.
        if(j.getAttachments().size()>9999){
            String msg = UpgradeManager.getInstance().getFormattedString(ResourceIds.tooManyAttachmentsMessage, j.getAttachments().size(), 9999);
            throw new Exception(msg);
        }
        // 31457280 bytes is 30 × 1024 × 1024, that is 30 MiB; the message shows both sizes through
        // FileSizeFormatter.
        long maxSize=31457280L;
        if(fileSize>maxSize){
            String msg = UpgradeManager.getInstance().getFormattedString(ResourceIds.attachmentsTooLargeMessage, FileSizeFormatter.formatFileSize(fileSize), FileSizeFormatter.formatFileSize(maxSize));
            throw new Exception(msg);
        }
        jobRequest.attachmentPages = pages;
        jobRequest.deviceToken= u.getUserName();
        jobRequest.userUid = u.getEmail();
    
        // the cover page counts as one more page
        int extraPages = 0;
        // Subject, from, cover page id and body are sent only when the job is not attachment-only.
        if (!j.faxAttachmentOnly) {
            jobRequest.subject = j.subject;
            jobRequest.from = j.from;
            jobRequest.coverPageId = j.coverPageId;
            jobRequest.body = j.message;
            
            extraPages++;
        }
    
        BigDecimal credits = BigDecimal.ZERO;
        for (MessageBase msg : j.getRecipients()) {
            BigDecimal rate = BigDecimal.ZERO;
            // A recipient whose number matches no price rule is priced at zero and is still added
            // to the job.
            PrefixRule r = PriceCreditUtil.fetchQueryResult(msg.message, priceCalculator);
            if (r != null) {
                rate = r.getPrice();
            }
        
            // Each recipient costs its rate times all pages; for example, 3 attachment pages plus
            // the cover at a rate of 0.10 give 0.40, and two such recipients total 0.80.
            credits = credits.add(rate.multiply(BigDecimal.valueOf(pages + extraPages)));
            jobRequest.recipients.add(new Recipient(msg.uuid, msg.message,  msg.subject, rate));
        }
    
        jobRequest.credits = credits;
        jobRequest.pricesVersion = priceList.version;
    
        Boolean isSchedule = j.enableSchedule;
        // The schedule time is sent only when scheduling is enabled and a date is set, and it is
        // converted from milliseconds to whole seconds, so 5500 ms becomes 5.
        if (isSchedule != null && isSchedule) {
            Date scheduleTime = j.scheduleDate;
            if (scheduleTime != null) {
                jobRequest.scheduleOn = scheduleTime.getTime() / 1000;
            }
        }
    
        jobRequest.jobUid = j.jobId;
        jobRequest.refJobUid= j.id;
    
        // The job JSON is the last part, after all the files.
        req = req.addFormDataPart("data", requestHelper.toJson(jobRequest));
        okhttp3.MultipartBody requestBody = req.build();
    
        okhttp3.Request r = requestBuilder
                .url(String.format("%s/jobs", ApiClient.getExisting().getBaseUrl()))
                .post(requestBody)
                .build();
        return r;
    }
    
}
