package com.gartaza.faxlib.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartaza.fax852.R;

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
        setContentView(R.layout.activity_recipient_detail);

        MessageBase recipient = new xd.n_2().a(MessageBase.class)
                .l(RecipientProperties.id.c(getIntent().getStringExtra("recipient_id"))).g();
        ((TextView) findViewById(R.id.recipientDetailStatus)).setText(getIntent().getStringExtra("recipient_status"));
        if (recipient != null) {
            // MessageBase keeps the fax number in message, the name in subject, the error in tag
            // and the pages sent in sizeBytes.
            ((TextView) findViewById(R.id.recipientDetailNumber)).setText(PhoneNumbers.formatInternational(recipient.message));
            ((TextView) findViewById(R.id.recipientDetailName)).setText(recipient.subject);
            ((TextView) findViewById(R.id.recipientDetailPages)).setText(String.valueOf(recipient.sizeBytes));
            ((TextView) findViewById(R.id.recipientDetailError)).setText(recipient.tag);
        }
    }
}
