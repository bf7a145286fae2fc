/*
 * Single-screen feedback form whose only view is a multi-line EditText. An editor action on the
 * keyboard builds a mailto intent carrying the typed text and then closes the screen.
 */
package com.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

/** Feedback: the user writes a message, which is handed to a mail app (ACTION_SENDTO) when sent. */
public class FeedbackMainActivity extends Activity {
    public static final String FEEDBACK_ADDRESS = "feedback@example.com";
    public EditText messageEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageEdit = new EditText(this);
        messageEdit.setHint("Feedback");
        messageEdit.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        messageEdit.setSingleLine(false);
        // Any editor action, not only send, calls send(). Returning true consumes it.
        messageEdit.setOnEditorActionListener((v, actionId, event) -> {
            send();
            return true;
        });
        setContentView(messageEdit);
    }

    public void send() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_ADDRESS));
        intent.putExtra(Intent.EXTRA_TEXT, messageEdit.getText().toString());
        // The mail app is started only when an activity resolves, which avoids
        // ActivityNotFoundException. The screen finishes either way, so the typed text is lost
        // when no mail app exists.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
        finish();
    }
}
