package com.gartaza.faxlib.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.fax2.LayoutIds2;
import app.fax2.ViewIds;

import app.fax.PhoneNumbers;
import app.fax3.MessageBase;
import app.fax3.RecipientProperties;

/**
 * Shows one recipient of a job: number, name, the status text the job detail passes under
 * "recipient_status", pages sent and the error the server reported. The recipient is read by
 * "recipient_id".
 */
public class RecipientDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.activityRecipientDetail);

        MessageBase recipient = new xd.n_2().a(MessageBase.class)
                .l(RecipientProperties.id.c(getIntent().getStringExtra("recipient_id"))).g();
        ((TextView) findViewById(ViewIds.recipientDetailStatus)).setText(getIntent().getStringExtra("recipient_status"));
        if (recipient != null) {
            // MessageBase keeps the fax number in message, the name in subject, the error in tag
            // and the pages sent in sizeBytes.
            ((TextView) findViewById(ViewIds.recipientDetailNumber)).setText(PhoneNumbers.formatInternational(recipient.message));
            ((TextView) findViewById(ViewIds.recipientDetailName)).setText(recipient.subject);
            ((TextView) findViewById(ViewIds.recipientDetailPages)).setText(String.valueOf(recipient.sizeBytes));
            ((TextView) findViewById(ViewIds.recipientDetailError)).setText(recipient.tag);
        }
    }
}
