/*
 * Covers the feedback screen. The commit button's background follows whether any text is typed,
 * and a submit shows a progress dialog and posts the text as JSON, then toasts and finishes. Empty
 * or blank text is refused without a post, and a failed post keeps the text and the screen open.
 */
package com.alnolia;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolia.ui.child.ui.user.SuggestionActivity;
import com.alnolia.widget.ProgressDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SuggestionTest extends Harness {
    @Test
    public void typedTextColoursTheButtonAndIsPostedWithProgress() {
        SuggestionActivity screen = launch(SuggestionActivity.class, new Intent(app, SuggestionActivity.class));
        EditText text = screen.findViewById(R.id.etOpinion);
        TextView commit = screen.findViewById(R.id.tvCommit);
        text.setText("展签字太小");
        // Typing switches the button to the app-coloured background, and clearing the text
        // switches it back to gray.
        assertEquals(R.drawable.shape_appcolor_radius_30, background(commit));
        text.setText("");
        assertEquals(R.drawable.shape_gray_radius_30, background(commit));
        text.setText("展签字太小");
        // The count is taken before submitting, so posts from other tests don't affect the check.
        int before = server.posted("suggestion").size();
        commit.performClick();
        // The progress dialog must be up right after the click, while the post is still in flight.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        waitFor("the answer", screen::isFinishing);
        assertEquals("意见提交成功", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<String> posted = server.posted("suggestion");
        assertEquals(before + 1, posted.size());
        // The body must carry the typed text under the key "suggestion", and the message shows the
        // body on failure.
        assertTrue(posted.get(before), posted.get(before).contains("\"suggestion\":\"展签字太小\""));
    }

    @Test
    public void blankTextIsRefusedAndAFailureKeepsTextAndScreen() {
        SuggestionActivity screen = launch(SuggestionActivity.class, new Intent(app, SuggestionActivity.class));
        EditText text = screen.findViewById(R.id.etOpinion);
        TextView commit = screen.findViewById(R.id.tvCommit);
        int before = server.posted("suggestion").size();
        // An empty field is refused with a toast.
        commit.performClick();
        assertEquals("请填写您的宝贵意见", toast());
        // The toast is reset so the check below sees only the toast from the blank submit.
        ShadowToast.reset();
        // Spaces alone are treated like an empty field.
        text.setText("   ");
        commit.performClick();
        assertEquals("请填写您的宝贵意见", toast());
        idle(300);
        // After a short idle, the count of posted suggestions is unchanged, so no request was
        // sent.
        assertEquals(before, server.posted("suggestion").size());

        text.setText("展签字太小");
        ShadowToast.reset();
        // While the server is down, the click must still end in a toast, which is awaited inside
        // the block.
        serverDown(() -> {
            commit.performClick();
            waitFor("the failure", () -> toast() != null);
        });
        // The failure toast is expected to mention port 18080, and the typed text, the open screen
        // and the closed progress dialog must all survive.
        assertTrue(toast(), toast().contains("18080"));
        assertEquals("展签字太小", text.getText().toString());
        assertFalse(screen.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Resolves a view's background to the resource id it was created from, so the two drawable
     * shapes can be told apart.
     */
    private static int background(TextView v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
