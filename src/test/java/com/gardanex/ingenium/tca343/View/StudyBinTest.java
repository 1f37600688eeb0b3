/*
 * Robolectric tests that drive the study-bin screens end to end. StudyBinCopy, opened on the
 * homepage folder, lists three folders, and clicking a folder lists its files. Clicking a file row
 * offers Copy or Move in a dialog, and the chosen item starts StudyBinCopyMove, a folder picker
 * whose paste button finishes it with RESULT_OK. Assertions read the visible texts, the toasts and
 * the study_bin_files rows of the shared store, so a move or copy changes the data that later
 * checks in the same test read. The helpers force layout on the list before reading rows, and
 * clicks that reload a listing are followed by a waitUntil on the adapter state they should reach.
 */
package com.gardanex.ingenium.tca343.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

public class StudyBinTest extends PortalTestCase {

    /**
     * Signs in, opens the homepage folder and returns only once the adapter holds three rows, the
     * folders the tests address as positions 0, 1 and 2.
     */
    private StudyBinCopy openStudyBin() throws Exception {
        session("meera");
        Intent intent = new Intent(app, StudyBinCopy.class).putExtra("folder_id", "homepage");
        StudyBinCopy bin = Robolectric.buildActivity(StudyBinCopy.class, intent).setup().get();
        // The adapter can still be null right after setup, so it is checked before its count is
        // read.
        waitUntil(() -> list(bin).getAdapter() != null && list(bin).getAdapter().getItemCount() == 3);
        return bin;
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rv_students_corner);
    }

    private static View row(Activity screen, int position) {
        RecyclerView list = list(screen);
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a fixed 1000 by 2000 pixels before each lookup. Without this,
        // findViewHolderForAdapterPosition returns null and itemView throws a
        // NullPointerException, as it also does for a position that does not fit in the 2000-pixel
        // height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView and a NullPointerException if
     * the view lacks it.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Waiting on the count alone could pass while the previous listing is still shown, if both
     * have the same size. A non-empty tv_total_marks on row 0, the view that file rows fill with
     * the file name, shows that the file level is bound.
     */
    private static void openFolder(Activity screen, int position, int files) {
        row(screen, position).performClick();
        waitUntil(() -> list(screen).getAdapter().getItemCount() == files && text(row(screen, 0), R.id.tv_total_marks).length() > 0);
    }

    /** Picks Copy (0) or Move (1) on a file's row and opens the folder picker it starts. */
    private StudyBinCopyMove pick(StudyBinCopy bin, int file, int operation) {
        // The row click is what shows the Copy/Move dialog, and the next line takes the latest
        // dialog, so nothing may open another dialog in between. The operation is passed as both
        // the list position and the item id.
        row(bin, file).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, operation, operation);
        return next(bin, StudyBinCopyMove.class);
    }

    @Test
    public void foldersFilesOpenAFileAndMoveItIntoAnotherFolder() throws Exception {
        StudyBinCopy bin = openStudyBin();
        assertEquals("Study Bin", text(bin.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("Mathematics notes", text(row(bin, 0), R.id.tvName));
        // The folder row reports its file count, which openFolder(bin, 0, 2) below relies on.
        assertEquals("2 Files", text(row(bin, 0), R.id.tvDownloadSize));

        openFolder(bin, 0, 2);
        // Inside a folder the title becomes the folder name, and file names show in tv_total_marks
        // rather than tvName.
        assertEquals("Mathematics notes", text(bin.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("Algebra formulas", text(row(bin, 0), R.id.tv_total_marks));
        // The click goes to ll_object_layout, which opens the file; a click on the row itself
        // shows the Copy/Move dialog instead, as pick does.
        row(bin, 0).findViewById(R.id.ll_object_layout).performClick();
        ActivityShowAttachment file = next(bin, ActivityShowAttachment.class);
        assertEquals("Algebra formulas", text(file.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("https://files.sunrise.example/studybin/algebra-formulas.pdf",
                shadowOf((WebView) file.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Item 1 of the dialog is Move, applied to the file at row 0.
        StudyBinCopyMove picker = pick(bin, 0, 1);
        waitUntil(() -> list(picker).getAdapter() != null && list(picker).getAdapter().getItemCount() == 3);
        // The paste button stays hidden while the picker lists folders and appears only inside
        // one, labelled with the chosen operation.
        assertEquals(View.GONE, picker.findViewById(R.id.tvPaste).getVisibility());
        openFolder(picker, 1, 1);
        TextView paste = picker.findViewById(R.id.tvPaste);
        assertEquals("Move here", paste.getText().toString());
        paste.performClick();
        waitUntil(picker::isFinishing);
        assertEquals("File moved", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The moved file now points at folder 1202, the folder at picker position 1. The store
        // keeps ids as Doubles, so the expected values are written 1202.0 and 1201.0 for
        // assertEquals to compare equal objects.
        assertEquals(1202.0, store().find("study_bin_files", "file_id", 1201.0).get("folder_id"));

        // Robolectric does not hand the picker's result back to bin by itself, so it is delivered
        // here. Bin must then reload, going from two files to one, with Geometry worksheet left at
        // row 0.
        shadowOf(bin).receiveResult(picker.getIntent(), Activity.RESULT_OK, null);
        waitUntil(() -> list(bin).getAdapter().getItemCount() == 1);
        assertEquals("Geometry worksheet", text(row(bin, 0), R.id.tv_total_marks));
    }

    @Test
    public void copyKeepsTheFileAndTheFolderItIsInCannotTakeIt() throws Exception {
        StudyBinCopy bin = openStudyBin();
        // Opens folder 1, which holds one file, so the copy below starts from a file that already
        // sits in that folder.
        openFolder(bin, 1, 1);
        StudyBinCopyMove picker = pick(bin, 0, 0);
        waitUntil(() -> list(picker).getAdapter() != null && list(picker).getAdapter().getItemCount() == 3);
        // Choosing the folder the file is already in makes the paste refuse with a toast and
        // leaves the picker open.
        openFolder(picker, 1, 1);
        picker.findViewById(R.id.tvPaste).performClick();
        waitUntil(() -> "The file is already in this folder".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(picker.isFinishing());

        // back returns to the folders; the copy goes into another folder and the file stays where it was
        picker.findViewById(R.id.iv_back).performClick();
        // Back shows the folder level again, and its rows fill tvName, so that is what the wait
        // checks instead of tv_total_marks.
        waitUntil(() -> list(picker).getAdapter().getItemCount() == 3 && text(row(picker, 0), R.id.tvName).length() > 0);
        openFolder(picker, 0, 2);
        TextView paste = picker.findViewById(R.id.tvPaste);
        // Item 0 of the dialog was Copy, and the label keeps it.
        assertEquals("Copy here", paste.getText().toString());
        paste.performClick();
        waitUntil(picker::isFinishing);
        assertEquals("File copied", ShadowToast.getTextOfLatestToast());
        // The original row, 1203, still sits in folder 1202, while the copy is a new row, 1205, in
        // folder 1201 with the same file name.
        assertEquals(1202.0, store().find("study_bin_files", "file_id", 1203.0).get("folder_id"));
        assertEquals(1201.0, store().find("study_bin_files", "file_id", 1205.0).get("folder_id"));
        assertEquals("Laws of motion", store().find("study_bin_files", "file_id", 1205.0).get("file_name"));
        waitUntil(() -> true);
    }

    @Test
    public void aVideoFileOpensThePlayerWithItsUrl() throws Exception {
        StudyBinCopy bin = openStudyBin();
        // Folder 2 holds one file, a video, so opening it starts ActivityExoPlayerNew rather than
        // ActivityShowAttachment.
        openFolder(bin, 2, 1);
        row(bin, 0).findViewById(R.id.ll_object_layout).performClick();
        ActivityExoPlayerNew player = next(bin, ActivityExoPlayerNew.class);
        // AndExoPlayerView adds its VideoView as child 0 and plays the source URI there, so that
        // child carries the URL the player was given.
        FrameLayout playerView = player.findViewById(R.id.andExoPlayerView);
        assertEquals("https://files.sunrise.example/studybin/quadratic-equations.mp4",
                shadowOf((VideoView) playerView.getChildAt(0)).getVideoURIString());
    }

    @Test
    public void aRowThatShowedAVideoShowsTheNextFilesOwnIconAndThumbnail() throws Exception {
        // The copy of file 1204, added to folder 1202 as file 1206, gives the folder at position 1
        // a second row. The LinkedHashMap copy leaves the original row untouched, and the insert
        // must come before openStudyBin so that the listing loads it.
        Map<String, Object> lecture = new LinkedHashMap<>(store().find("study_bin_files", "file_id", 1204.0));
        lecture.put("file_id", 1206.0);
        lecture.put("folder_id", 1202.0);
        store().table("study_bin_files").add(lecture);
        StudyBinCopy bin = openStudyBin();
        openFolder(bin, 1, 2);
        RecyclerView files = list(bin);
        // A fresh holder of view type 0 is bound by hand, so the same views are reused across two
        // positions, as a recycled row's would be.
        RecyclerView.ViewHolder row = files.getAdapter().createViewHolder(files, 0);
        ImageView thumbnail = row.itemView.findViewById(R.id.video_thumbnail_image_view);
        // Preloading another image stands for the state an earlier video left behind; binding
        // position 1 must replace it with the placeholder.
        thumbnail.setImageResource(R.drawable.app_icon);  // another video's thumbnail
        files.getAdapter().bindViewHolder(row, 1);
        assertEquals(R.drawable.placeholder_youtube_thumbnail, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        // Rebinding the same holder to position 0 must show the file icon and hide the thumbnail
        // again, so no video state carries over.
        files.getAdapter().bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.iv_file_folder_icon).getVisibility());
        assertEquals(View.GONE, thumbnail.getVisibility());
    }

    @Test
    public void theFolderPickerStaysOneAndKeepsItsOperationWhenTheScreenTurns() throws Exception {
        StudyBinCopy bin = openStudyBin();
        openFolder(bin, 0, 2);
        row(bin, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The picker is built through a controller from the intent bin started, so recreate() can
        // replay a configuration change such as a rotation.
        ActivityController<StudyBinCopyMove> controller = Robolectric.buildActivity(StudyBinCopyMove.class, shadowOf(bin).getNextStartedActivity()).setup();
        StudyBinCopyMove picker = controller.recreate().get();
        // Only one fragment may exist after recreation; a fragment added again on top of the
        // restored one would make two.
        assertEquals(1, picker.getSupportFragmentManager().getFragments().size());
        waitUntil(() -> list(picker).getAdapter() != null && list(picker).getAdapter().getItemCount() == 3);
        openFolder(picker, 1, 1);
        // The label still reads Move, so the operation chosen before recreation survived it.
        assertEquals("Move here", ((TextView) picker.findViewById(R.id.tvPaste)).getText().toString());
    }
}
