/*
 * Builds three HTML documents for a fax job: a fixed cover page, a job report, and a user template
 * filled with job data. Each method is static and independent, reading text from Android resources
 * through the passed Context and job fields from a GalteBex instance. Every resource string and
 * job value is HTML-encoded before it is inserted. Where plain-text newlines are turned into break
 * tags, the text is encoded first, so the inserted tags stay markup while user text cannot add its
 * own.
 */
package app.fax;

import android.content.Context;
import android.text.TextUtils;

import app.fax2.ResourceIds;
import app.fax3.GalteBex;
import app.fax3.MessageBase;
import reasons.ReasonTranslator;
import reasons.ReasonTranslatorImpl;
import textutil.TextHelper;

public class FaxHtml {

	/**
	 * Builds the html string for the cover page.
	 */
	public static String buildCoverPage(Context ctx)
	{
		// The cover page depends only on resource strings. Calling it twice with the same Context
		// gives identical HTML.
		String sCoverPage;
		
		//title
		String title = ctx.getString(ResourceIds.resTitle);
		String infoSecondArg = ctx.getString(ResourceIds.resCoverInfoSecondArg);
		String infoFirstArg = ctx.getString(ResourceIds.resCoverInfoFirstArg);
		// The info paragraph is the format resource filled with the first and second argument
		// strings read just above, in that order.
		String infoText = UpgradeManager.formatString(ctx, ResourceIds.resCoverInfoFormat, infoFirstArg, infoSecondArg);
		String secondText = ctx.getString(ResourceIds.resCoverSecondText);
		String thirdText = ctx.getString(ResourceIds.resCoverThirdText);
		String fileText = ctx.getString(ResourceIds.resCoverFileText);
		
		// Only the title, the four headings and their texts vary. The table styling, the
		// window-style bar with three coloured circles, the document icon path and the "phone.csv"
		// label are fixed markup. The file text is encoded and then every CRLF, LF or CR becomes a
		// break tag, so a two-line resource shows as two lines inside the bordered box.
		sCoverPage = "<!DOCTYPE html>" +
	            		"<html>" +
	            			"<head> <meta charset=\"UTF-8\">" +
	            			"<style>" +
	            				"body {font-size: 3.8vw;}" +
	            				"#customers {" +
	            					"/* font-family: \"Trebuchet MS\", Arial, Helvetica, sans-serif;*/ border-collapse: collapse; width: 100%;" +
	            				"}" +
	            				"#customers td, #customers th { border: 1px solid #ddd; padding: 8px;}" +
	            				"#customers tr:nth-child(even){background-color: #f2f2f2;}" +
	            				"#customers tr:hover {background-color: #ddd;}" +
	            				"#customers th { padding-top: 12px; padding-bottom: 12px; text-align: left; background-color: #4CAF50; color: white;}" +
	            			"</style>" +
	            			"</head>" +
	            			"<body>" +
	            			String.format("<h1>%s</h1>", TextUtils.htmlEncode(title)) +
	            				"<table id=\"customers\">" +
    	        				String.format("<tr><td><h2>%s</h2>%s</td></tr>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resCoverInfoHeading)), TextUtils.htmlEncode(infoText)) +
    	        				String.format("<tr><td><h2>%s</h2>%s</td></tr>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resCoverSecondHeading)), TextUtils.htmlEncode(secondText)) +
    	        				String.format("<tr><td><h2>%s</h2>%s</td></tr>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resCoverThirdHeading)), TextUtils.htmlEncode(thirdText)) +
    	        				String.format("<tr><td><h2>%s</h2>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resCoverFileHeading))) +  
    	        				"<div style=\"background-color: white; border: 1px;border-color: black;border-style:solid;width: 100%\">" +
    	        					"<svg height=\"40\" width=\"100%\" xmlns=\"http://www.w3.org/2000/svg\">" +
	        							"<g> <rect width=\"100%\" height=\"40\" style=\"fill:rgb(220,220,220);stroke-width:1;stroke:rgb(0,0,0)\" /></g>" +
	        							" <g>" +
	        								" <circle cx=\"20\" cy=\"20\" r=\"7\" stroke=\"black\" stroke-width=\"0\" fill=\"red\" />" +
	        								" <circle cx=\"40\" cy=\"20\" r=\"7\" stroke=\"black\" stroke-width=\"0\" fill=\"yellow\" />" +
	        								" <circle cx=\"60\" cy=\"20\" r=\"7\" stroke=\"black\" stroke-width=\"0\" fill=\"green\" />" +
	        								" <text x=\"160\" y=\"25\" fill=\"black\">phone.csv</text>" +
	        								" <g>" +
		        								" <svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"140px\" y=\"10px\" width=\"20\" height=\"20\" viewBox=\"0 0 1000 1000\" enable-background=\"new 0 0 1000 1000\" xml:space=\"preserve\" >" +
	        								"<g><g transform=\"matrix(1 0 0 -1 0 480)\"><path d=\"M545.9,470H209.1c-16.6,0-30.9-6.1-43.1-18.2s-18.2-26.5-18.2-43.1v-857.5c0-16.6,6.1-30.9,18.2-43.1c12.1-12.1,26.5-18.2,43.1-18.2h581.9c16.6,0,30.9,6.1,43.1,18.2c12.1,12.1,18.2,26.5,18.2,43.1v612.5L545.9,470z M790.9,138.9v-5.7H515.3v275.6h5.7L790.9,138.9z M209.1-448.8v857.5h245V71.9h336.9v-520.6H209.1z\"/></g></g></svg>" + 
	        							"</g>" +
	        						"</g>" +
	        					"</svg>" +
    	        				String.format("<div>%s</div>", TextUtils.htmlEncode(fileText).replaceAll("\r\n|\n|\r", "</br>")) +
    	        				"</div></td></tr>" +
	            				"</table>" +
	            			"</body>" +	
	            		   "</html>";
		// The result is a complete standalone HTML document, ready to be rendered or printed.
		return sCoverPage;
	}
	
	/**
	 * Builds the html string for the job report.
	 */
	public static String buildReportPage(Context ctx, GalteBex job)
	{
		// The builder receives the header and job-details table first, then one row per recipient,
		// then the closing tags. The recipients table is left open by the first append so the loop
		// can add rows to it.
		StringBuilder reportPageBuilder = new StringBuilder();
	
		// status, with a summary of the unsuccessful recipients once the job is completed
		JobDisplayStatus status = FaxStatusUtils.getJobDisplayStatus(job);
		// Encoded once here. statusText is later inserted into the table as is, so encoding it
		// again would show entities such as &amp; literally.
		String statusText = TextUtils.htmlEncode(FaxStatusUtils.getDisplayText(status));
		// The red summary is only considered once the job's display status is Completed. Any other
		// status shows just the encoded status text.
		if (status == JobDisplayStatus.Completed)
		{
			// Counts come from the job's recipients through FaxStatusUtils. The summary is built
			// only if at least one recipient is unsent.
			int unsuccessful = FaxStatusUtils.countUnsent(job);
			int failed = FaxStatusUtils.countPending(job);
			int cancelled = FaxStatusUtils.countCancelled(job);
			if (unsuccessful > 0)
			{
				// The plural resource picks the wording for the count. For example, 1 and 3 can
				// use different forms.
				String summary = UpgradeManager.getInstance().getQuantityString(ResourceIds.resUnsuccessfulCount, unsuccessful);
				// The labelled breakdown lines are added only when some recipients were cancelled.
				// With none cancelled, the summary is just the quantity string.
				if (cancelled > 0)
				{
					// Each breakdown line starts with a newline, so the summary becomes, for
					// example, "3 unsuccessful" then "-label: 2" then "-label: 1" on separate
					// lines after the conversion below.
					summary += String.format("\n-%s: %d", UpgradeManager.getInstance().getString(ResourceIds.resFailedLabel), failed);
					summary += String.format("\n-%s: %d", UpgradeManager.getInstance().getString(ResourceIds.resCancelledLabel), cancelled);
				}
				// The summary is encoded before newlines become break tags. Reversing the order
				// would escape the tags and show them as text.
				statusText += "</br> <font color='red'>" + TextUtils.htmlEncode(summary).replaceAll("\n", "<br>") + "</font>";
			}
		}
	
		// Reference number and finish date fall back to empty cells when null. When
		// faxAttachmentOnly is true, the sender, subject and body rows are left out entirely,
		// because no cover page was sent. The body row converts CRLF and then lone LF to break
		// tags after encoding.
		reportPageBuilder.append("<!DOCTYPE html>" +
        		             "<html>" +
        		             	"<head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">" +
        		             		"<style type=\"text/css\">"
        		             	       + "\n   table { page-break-inside:auto }"
		                               + "\n   div   { page-break-inside:avoid; }"
		                               + "\n   thead { display:table-header-group }"
		                               + "\n   tfoot { display:table-footer-group }"
		                               + "\n   td.min {width: 1%;white-space: nowrap;}"
		                               + "\n   th.min {width: 1%;white-space: nowrap;}"
		                               + "\n   td.min_center {width: 1%;white-space: nowrap;text-align: center;}"
        		                       + "\n   th.th_recipient {width: 200px;}"
        		                       + "\n   th.th_status {width: 80px; max-width: 80px;}"
        		                       + "\n   th.th_completed_on {width: 180px;max-width: 180px;}"
        		                       + "\n   th.th_sent_pages {width: 80px;}"
        		                       + "\n   th.th_reason {width: 100px;max-width: 100px;}"
        		                       + "\n   td.recipient {width: 200px;word-wrap: break-word;}"
        		                       + "\n   td.status {text-align: center;}"
        		                       + "\n   td.completed_on {width: 180px;max-width: 180px;}"
        		                       + "\n   td.sent_pages {width: 80px;text-align: center;}"
        		                       + "\n   td.reason {width: 100px;max-width: 100px;}"
		                               + "   table.recipients {table-layout: fixed; margin: 0px auto;border:3px #000000 solid;padding:5px; width: 98%; align-content: center;}"
						       	+ "</style>"
        		             	+ String.format("<h1 align=\"center\" >%s</h1>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resReportTitle)))
        		             	+ "</br></br></br>"
        		             	+ String.format("<h2 align=\"center\" >%s</h2>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resJobDetailsTitle)))
        		             	+ "<table align=\"center\" style=\"margin: 0px auto;border:3px #000000 solid;padding:5px;\" rules=\"all\" cellpadding='5' width='98%'>"
        		             		+ "<tr>"
        		             			+ String.format("<td class='min'>%s</td>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resStatus)))
        		             			+ String.format("<td>%s</td>", statusText)
        		             		+ "</tr>"
        		             		+ "<tr>"
        		             			+ String.format("<td class='min'>%s</td>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resCreatedLabel)))
        		             			+ String.format("<td>%s</td>", TextUtils.htmlEncode(DateUtil.formatDateTime(ctx, job.createDate)))
        		             		+ "</tr>"
        		             		+ "<tr>"
        		             			+ String.format("<td class='min'>%s</td>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resReferenceLabel)))
        		             			+ String.format("<td>%s</td>", job.refNo == null ? "" : TextUtils.htmlEncode(job.refNo))
        		             		+ "</tr>"
        		             		+ "<tr>"
        		             			+ String.format("<td class='min'>%s</td>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resFinishedLabel)))
        		             			+ String.format("<td>%s</td>", TextUtils.htmlEncode(job.endOn == null ? "" : DateUtil.formatDateTime(ctx, job.endOn)))
        		             		+ "</tr>"
        		             		+ "<tr>"
        		             			+ String.format("<td class='min'>%s</td>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resWithoutCoverPageLabel)))
        		             			+ String.format("<td>%s</td>", TextUtils.htmlEncode(job.faxAttachmentOnly ? ctx.getString(ResourceIds.resYes) : ctx.getString(ResourceIds.resNo)))
        		             		+ "</tr>"        		             		
        		             		+ (!job.faxAttachmentOnly ? 
	        		             		"<tr>"
	        		             			+ String.format("<td class='min'>%s</td>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resSenderLabel)))
	        		             			+ String.format("<td>%s</td>", TextUtils.htmlEncode(job.from))
	        		             		+ "</tr>"
	        		             		+ "<tr>"
	        		             			+ String.format("<td class='min'>%s</td>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resSubjectLabel)))
	        		             			+ String.format("<td>%s</td>", TextUtils.htmlEncode(job.subject))
	        		             		+ "</tr>"
	        		             		+ "<tr>"
	        		             			+ String.format("<td class='min'>%s</td>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resBodyLabel)))
	        		             			+ String.format("<td>%s</td>", TextUtils.htmlEncode(job.message).replace("\r\n", "</br>").replace("\n", "</br>"))
	        		             		+ "</tr>" : "")
        		             		+ "</table>"
        		             		+ String.format("<h2 align=\"center\" >%s</h2>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resRecipientsTitle)))
        		             		+ "<table class=\"recipients\" rules=\"all\" cellpadding='5' width='95%'>"
        		             		+ "<thead><tr>"
        		             			+ String.format("<th class=\"th_recipient\">%s</th>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resRecipientHeader)))
        		             			+ String.format("<th class=\"th_status\">%s</th>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resStatus)))
        		             			+ String.format("<th class=\"th_completed_on\">%s</th>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resCompletedOnHeader)))
        		             			+ String.format("<th class=\"th_sent_pages\">%s</th>", TextUtils.htmlEncode(TextHelper.format(ctx.getString(ResourceIds.resSentPagesHeader))))
        		             			+ String.format("<th class=\"th_reason\">%s</th>", TextUtils.htmlEncode(ctx.getString(ResourceIds.resReasonHeader)))
        		             		+ "</tr></thead>");        		
        		             
   		// A single translator is reused for every recipient row in the loop.
   		ReasonTranslator reasonTranslator = new ReasonTranslatorImpl();
		// Rows appear in the order getRecipients returns them. An empty list leaves the recipients
		// table with only its header row.
		for (MessageBase recipient : job.getRecipients())
		{
			reportPageBuilder.append("<tr>");
	    		// The recipient's message field holds the number, which is formatted
	    		// internationally and encoded before any markup is added to it.
	    		String phone = TextUtils.htmlEncode(PhoneNumbers.formatInternational(recipient.message));
	    		
	    		// The name is added on a second line only when it is non-null and non-empty. It is
	    		// encoded separately so the break tag between the two parts stays markup.
	    		if(recipient.subject != null && !recipient.subject.isEmpty())
	    			phone += "</br>" + TextUtils.htmlEncode(recipient.subject);
	    		
	    		// The cell content is already encoded, so it is inserted as is.
	    		reportPageBuilder.append(String.format("<td class=\"recipient\">%s</td>", phone));
					
	    		// Any value other than "SENT", compared without regard to case, gets a red status.
	    		// This includes a null encodedBody, since equalsIgnoreCase returns false for null.
	    		if (!"SENT".equalsIgnoreCase(recipient.encodedBody))
	    		{
	    			reportPageBuilder.append(String.format("<td class=\"status\"><font color='red'>%s</font></td>", TextUtils.htmlEncode(recipient.getStatusText())));
	    		}
	    		else
	    		{   
	    			reportPageBuilder.append(String.format("<td class=\"status\">%s</td>", TextUtils.htmlEncode(recipient.getStatusText())));
	    		}
				
	    		// A completion time is shown only when the recipient is marked read and has a sync
	    		// date. Otherwise the cell is left blank.
	    		String completedOn = "";
	    		if (recipient.read && recipient.lastSyncDate != null)
	    			completedOn = DateUtil.formatDateTime(ctx, recipient.lastSyncDate);
				
	    		reportPageBuilder.append(String.format("<td class='completed_on'>%s</td>", TextUtils.htmlEncode(completedOn)));
	    		// The value is an integer printed with %d, so it needs no HTML encoding.
	    		reportPageBuilder.append(String.format("<td class=\"sent_pages\">%d</td>", recipient.sizeBytes));
				
	    		//reason
	    		String reason = recipient.tag;
				// The raw tag is kept when the job asks for original reasons or when the
				// translator has no translation for it. Translation happens only when both checks
				// allow it.
				if (!job.keepOriginalReasons && reasonTranslator.canTranslate(recipient.tag))
				{
					reason = reasonTranslator.translate(recipient.tag);
				}
				
	    		// Both translated and raw reasons are encoded, since either may contain characters
	    		// such as < or &.
	    		reportPageBuilder.append(String.format("<td class=\"reason\">%s</td>", TextUtils.htmlEncode(reason)));		    			    		
			reportPageBuilder.append("</tr>");
		}

		// This closes the recipients table left open by the header append.
		reportPageBuilder.append("</table>");
		reportPageBuilder.append("</body></html>");
		
		return reportPageBuilder.toString();
	} 
	
	/**
	 * Replaces the placeholders of an html template with the first recipient and the job's details.
	 */
	public static String fillTemplate(Context ctx, CountryCodeLookup countryCodeLookup, String htmlData, GalteBex job)
	{
		// The bracketed "not available" text always fills the date and page-count placeholders,
		// because neither value is taken from the job here.
		String unknown = "[" + ctx.getString(ResourceIds.resNotAvailable) + "]";
		// All four recipient values stay empty when the job has no recipients, so their
		// placeholders are replaced with nothing.
		String sentTo = "";
		String faxNumber = "";
		String sentTo2 = "";
		String faxNumber2 = "";	
		
		// Only the first recipient feeds the template. Any others are ignored.
		if (job.getRecipients().size() > 0)
		{	
			// A null name is treated as empty, because isEmpty is called on it below.
			sentTo2 = job.getRecipients().get(0).subject == null ? "" : job.getRecipients().get(0).subject;
			// The first recipient's message field is the number, formatted in international form.
			faxNumber = PhoneNumbers.formatInternational(job.getRecipients().get(0).message);
			// The second number defaults to the first, so it still has a value when no lookup is
			// passed.
			faxNumber2 = faxNumber;
			// With a lookup, the second number is the lookup's own formatting of the same raw
			// number, which may differ from the international form.
			if(countryCodeLookup != null)
				faxNumber2 = countryCodeLookup.parseNumber(job.getRecipients().get(0).message).getFormattedNumber();			
			// An empty name makes each name placeholder fall back to its matching number. For
			// example, with no name, SentTo gets faxNumber and SentTo2 gets faxNumber2, while a
			// name such as "Sales" fills both.
			sentTo = (sentTo2.isEmpty()) ?  faxNumber : sentTo2;
			sentTo2 = (sentTo2.isEmpty()) ?  faxNumber2 : sentTo2;			
		}
			
			// The body is encoded before line breaks of any style become break tags, and it is
			// inserted without being encoded again.
			String body = TextUtils.htmlEncode(job.message).replaceAll("\r\n|\n|\r", "</br>");
			// Each replace swaps every occurrence of its literal placeholder, and placeholders
			// missing from the template are simply not found. None of the placeholders is
			// contained in another, so their order does not change the result.
			return htmlData.replace("%SentTo%", TextUtils.htmlEncode(sentTo)) 
							.replace("%FaxNumber%", TextUtils.htmlEncode(faxNumber))
							.replace("%SentTo2%", TextUtils.htmlEncode(sentTo2)) 
							.replace("%FaxNumber2%", TextUtils.htmlEncode(faxNumber2))
							.replace("%SentFrom%", TextUtils.htmlEncode(job.from))
							.replace("%SentDate%", TextUtils.htmlEncode(unknown))
							.replace("%FaxPages%", TextUtils.htmlEncode(unknown))
							.replace("%Subject%", TextUtils.htmlEncode(job.subject))
							.replace("%Body%", body);
	}	
}
