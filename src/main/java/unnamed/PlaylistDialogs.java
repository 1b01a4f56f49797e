/*
 * Builds the dialogs and storage steps for favorites and user playlists. It uses TrackStore for
 * track rows, PlaylistManager and PlaylistTable for playlist rows, TrackPlaylistManager for
 * playlist–track links and AppSettings for the id counters. Each change that succeeds ends by
 * broadcasting a refresh action, so screens listening for it can reload. New playlist ids come
 * from the AppSettings playlist counter: the current value becomes the id, then the counter is
 * raised by one. The create dialogs reopen themselves on an empty or duplicate name; the rename
 * dialog only shows a toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melsalin.mp3downloads.model.MyPlayListObject;
import com.melsalin.mp3downloads.model.TrackObject;

import java.util.List;

public class PlaylistDialogs {

    /**
     * show dialog add to favorites
     * @param activity Activity
     * @param track TrackObject
     */
    public static void addToFavorites(Activity activity, TrackObject track){
        TrackStore trackStore = new TrackStore(activity);
        AppSettings appSettings = new AppSettings(activity);
        // Kiểm tra track đó đã có trong favorite chưa
        if(!trackStore.isFavorite(track.getId())){
            //Lưu track
            track.setFavorite(appSettings.getBookmarkCount());
            // A track row that already exists gets its favorite field updated instead of being
            // inserted a second time.
            if(trackStore.hasTrack(track.getId())){
                trackStore.updateFavorite(track);
            }else {
                trackStore.save(track);
            }
            // Incrementing after use gives each new favorite a larger number: with the counter at
            // 5, the track is saved with 5 and the counter becomes 6.
            appSettings.setBookmarkCount(appSettings.getBookmarkCount() + 1);
            // Screens listening for this action can reload their favorites list.
            activity.sendBroadcast(new Intent("action.ACTION_REFRESH_FAVORITE"));
            AppUtils.showToast(activity, "Added track to favorites successfully");
        }else {
            AppUtils.showToast(activity, "This track already exists in the favorites");
        }
    }

    /**
     * Add track to user's created playlist
     * @param activity Activity
     * @param track Track
     */
    public static void showAddToPlaylistDialog(final Activity activity, final TrackObject track){
        // playlistsName is built in the same order as playlists, so adapter position i maps to
        // playlists.get(i). With no playlists the list is empty, but Create still works.
        PlaylistTable table = new PlaylistTable(DatabaseManager.getDatabase(activity));
        final List<MyPlayListObject> playlists = table.getAllPlaylists();
        String[] playlistsName = new String[playlists.size()];
        for(int i = 0; i < playlists.size(); i++){
            playlistsName[i] = playlists.get(i).getName();
        }
        ListView listView = new ListView(activity);
        final ChoiceAdapter adapter = new ChoiceAdapter(activity, playlistsName);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice lives in the adapter, and the Add button reads it back when clicked.
                adapter.setSelectedIndex(position);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Add to Playlist");
        builder.setView(listView);
        builder.setNeutralButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picker dialog closes and the create dialog opens; that dialog also adds this
                // track to the new playlist.
                showCreatePlaylistDialogForTrack(activity, track);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int index = adapter.getSelectedIndex();
                // A negative index means nothing was chosen. A valid index refers to the playlists
                // list captured when this dialog was built.
                if(index >= 0){
                    MyPlayListObject playlist = playlists.get(index);
                    addTrackToPlaylist(activity, track, playlist);
                }else {
                    Toast.makeText(activity, "No item selected, Please try again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * add track to existed playlist, update src_image and count of playlist
     * @param activity
     * @param track
     * @param playlist
     */
    private static void addTrackToPlaylist(Activity activity, TrackObject track, MyPlayListObject playlist){
        TrackPlaylistManager trackPlaylistManager = new TrackPlaylistManager(activity);
        PlaylistManager playlistManager = new PlaylistManager(activity);
        TrackStore trackStore = new TrackStore(activity);

        // Adding is skipped when the link already exists, so a track never shows twice in one
        // playlist.
        if (!trackPlaylistManager.containsTrack(playlist.getPlaylistId(), track.getId())) {
            // update imageUrl, count into database and on screen
            playlist.setImage(track.getImage());
            playlist.setCount(playlist.getCount() + 1);
            // The in-memory playlist and its row both take the new track's image and a count one
            // higher: a count of 3 becomes 4.
            playlistManager.updateImageAndCount(playlist);
            //insert track into playlist and show toast
            trackPlaylistManager.addTrack(playlist.getPlaylistId(), track.getId());
            Toast.makeText(activity, "Add " + track.getTitle() + " to Playlist " + playlist.getName() + " successed", Toast.LENGTH_SHORT).show();
            activity.sendBroadcast(new Intent("action.ACTION_REFRESH_MYPLAYLIST"));
            // The track row is saved only if absent, so an existing row is left as it is.
            if(!trackStore.hasTrack(track.getId())){
                trackStore.save(track);
            }
        } else {
            Toast.makeText(activity, "Track already exists in Playlist " + playlist.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * show dialog create new playlist then add track to new playlist
     * @param activity
     * @param track
     */
    private static void showCreatePlaylistDialogForTrack(final Activity activity, final TrackObject track){
        final TrackPlaylistManager trackPlaylistManager = new TrackPlaylistManager(activity);
        final TrackStore trackStore = new TrackStore(activity);
        final PlaylistManager playlistManager = new PlaylistManager(activity);
        final AppSettings  appSettings = new AppSettings(activity);
        final ColorTheme colorTheme = appSettings.getColorTheme();
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open. A successful OK and Cancel hide it again through the same
        // manager.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("New Playlist");

        final LinearLayout layout = new LinearLayout(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setPadding(50, 50, 50,0);

        final EditText nameInput = new EditText(activity);
        ViewGroup.LayoutParams editParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameInput.setLayoutParams(editParams);
        AppUtils.tintEditText(nameInput, colorTheme.getPrimaryColor());
        // mutate() gives this field its own background drawable, so the color filter does not
        // change other views that share the same drawable state.
        nameInput.getBackground().mutate().setColorFilter(colorTheme.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        nameInput.setHint("Playlist name");
        nameInput.setTextColor(Color.BLACK);
        nameInput.setHintTextColor(Color.GRAY);
        layout.addView(nameInput);
        builder.setView(layout);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String playlistName = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(playlistName)) {
                    Toast.makeText(activity, "Invalid playlist name", Toast.LENGTH_SHORT).show();
                    // Pressing a button closes the dialog, so a new one is opened for the retry;
                    // the typed text is not kept.
                    showCreatePlaylistDialogForTrack(activity, track);
                } else if (!playlistManager.hasPlaylistNamed(playlistName)) {
                    // The new playlist takes the current id counter, starts with count 1 and uses
                    // this track's image.
                    MyPlayListObject playlist = new MyPlayListObject(appSettings.getPlaylistIdCount(), playlistName, track.getImage(), 1);
                    // The counter is read again when linking and only raised afterwards, so the
                    // playlist and the link share one id. With the counter at 4, the playlist gets
                    // id 4, the link is (4, track id) and the counter becomes 5.
                    playlistManager.insertPlaylist(playlist);
                    imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                    trackPlaylistManager.addTrack(appSettings.getPlaylistIdCount(), track.getId());
                    appSettings.setPlaylistIdCount( appSettings.getPlaylistIdCount() + 1);
                    Toast.makeText(activity, "Add " + track.getTitle() + " to Playlist " + playlistName + " successed", Toast.LENGTH_SHORT).show();
                    activity.sendBroadcast(new Intent("action.ACTION_REFRESH_MYPLAYLIST"));
                    // The track row is saved only if absent, as in addTrackToPlaylist.
                    if(!trackStore.hasTrack(track.getId())){
                        trackStore.save(track);
                    }
                } else {
                    Toast.makeText(activity, "Playlist " + playlistName + " already existed. Please try again", Toast.LENGTH_SHORT).show();
                    // A name that is already taken also reopens a fresh dialog for another try.
                    showCreatePlaylistDialogForTrack(activity, track);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Show dialog create new Playlist
     * @param activity Activity
     */
    public static void showCreatePlaylistDialog(final Activity activity){
        // Same layout and checks as the dialog above, but the playlist starts empty and no track
        // is linked.
        final PlaylistManager playlistManager = new PlaylistManager(activity);
        final AppSettings appSettings = new AppSettings(activity);
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

        final ColorTheme colorTheme = appSettings.getColorTheme();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("New Playlist");

        final LinearLayout layout = new LinearLayout(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setPadding(50, 50, 50,0);

        final EditText nameInput = new EditText(activity);
        AppUtils.tintEditText(nameInput, colorTheme.getPrimaryColor());
        ViewGroup.LayoutParams editParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameInput.setLayoutParams(editParams);
        nameInput.getBackground().mutate().setColorFilter(colorTheme.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        nameInput.setHint("Playlist name");
        nameInput.setTextColor(Color.BLACK);
        nameInput.setHintTextColor(Color.GRAY);
        layout.addView(nameInput);
        builder.setView(layout);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String playlistName = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(playlistName)) {
                    Toast.makeText(activity, "Invalid playlist name", Toast.LENGTH_SHORT).show();
                    showCreatePlaylistDialog(activity);
                } else if (!playlistManager.hasPlaylistNamed(playlistName)) {
                    // An empty playlist starts with no image and a count of 0, taking the current
                    // counter value as its id.
                    MyPlayListObject playlist = new MyPlayListObject(appSettings.getPlaylistIdCount(), playlistName, "", 0);
                    playlistManager.insertPlaylist(playlist);
                    imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                    Toast.makeText(activity, "Create playlist " + playlistName + " successed", Toast.LENGTH_SHORT).show();
                    activity.sendBroadcast(new Intent("action.ACTION_REFRESH_MYPLAYLIST"));
                    // The counter is raised only after the insert, so the next playlist gets the
                    // following id.
                    appSettings.setPlaylistIdCount(appSettings.getPlaylistIdCount() + 1);
                } else {
                    Toast.makeText(activity, "Playlist " + playlistName + " already existed. Please try again", Toast.LENGTH_SHORT).show();
                    showCreatePlaylistDialog(activity);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Show dialog when delete a playlist
     * @param context Context
     * @param playlistObject playlist
     */
    public static void showDeletePlaylistDialog(final Context context, final MyPlayListObject playlistObject){
        AppSettings appSettings = new AppSettings(context);
        final ColorTheme colorTheme = appSettings.getColorTheme();
        final PlaylistManager playlistManager = new PlaylistManager(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want delete " + playlistObject.getName() + "?")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The playlist is deleted by its id.
                        playlistManager.deletePlaylist(playlistObject.getPlaylistId());
                        Intent intent = new Intent("action.ACTION_REFRESH_MYPLAYLIST");
                        context.sendBroadcast(intent);
                        Toast.makeText(context, "Delete playlist successful", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Show dialog rename playlist
     * @param context Context
     * @param playlistObject Playlist
     */
    public static void showRenamePlaylistDialog(final Context context, final MyPlayListObject playlistObject){
        // The duplicate-name check goes through PlaylistTable, while the update goes through
        // PlaylistManager.
        final PlaylistTable table = new PlaylistTable(DatabaseManager.getDatabase(context));
        final PlaylistManager playlistManager = new PlaylistManager(context);
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        AppSettings appSettings = new AppSettings(context);
        final ColorTheme colorTheme = appSettings.getColorTheme();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Rename playlist");

        final LinearLayout layout = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setPadding(50, 50, 50,0);

        final EditText nameInput = new EditText(context);
        AppUtils.tintEditText(nameInput, colorTheme.getPrimaryColor());
        ViewGroup.LayoutParams editParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameInput.setLayoutParams(editParams);
        nameInput.getBackground().mutate().setColorFilter(colorTheme.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        nameInput.setText(playlistObject.getName() + "");
        nameInput.setTextColor(Color.BLACK);
        nameInput.setHintTextColor(Color.GRAY);
        // Places the cursor after the current name so the user can edit from its end.
        nameInput.setSelection(nameInput.getText().length());
        layout.addView(nameInput);
        builder.setView(layout);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the create dialogs, the name is not trimmed, and an invalid name shows
                // only a toast; the dialog closes and is not reopened. Submitting the unchanged
                // name falls into the duplicate branch whenever hasPlaylistNamed finds the
                // playlist's own name.
                String name = nameInput.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, "Invalid playlist name", Toast.LENGTH_SHORT).show();
                } else if (!table.hasPlaylistNamed(name)) {
                    // The passed object is changed in place, so callers holding it see the new
                    // name as well.
                    playlistObject.setName(name);
                    playlistManager.updatePlaylist(playlistObject);
                    imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                    //refresh list when edit successful
                    Intent intent = new Intent("action.ACTION_REFRESH_MYPLAYLIST");
                    context.sendBroadcast(intent);
                } else {
                    Toast.makeText(context, "Playlist " + name + " already existed. Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Delete a track from playlist
     * @param activity Activity
     * @param track Track
     */
    public static void removeTrackFromPlaylist(Activity activity, TrackObject track){
        TrackPlaylistManager trackPlaylistManager = new TrackPlaylistManager(activity);
        PlaylistManager playlistManager = new PlaylistManager(activity);
        TrackStore trackStore = new TrackStore(activity);
        // track.getLinkedPlaylistId() is used as the id of the playlist this track is removed from.
        MyPlayListObject neededPlaylist = playlistManager.getPlaylist(track.getLinkedPlaylistId());
        //remove this track
        trackPlaylistManager.removeTrack(track.getLinkedPlaylistId(), track.getId());
        //update infomation to database and screen
        if (neededPlaylist.getCount() > 0) {
            neededPlaylist.setCount(neededPlaylist.getCount() - 1);
        }else {
            neededPlaylist.setCount(0);
        }
        // This writes the new count together with the image the playlist still holds; the
        // updateImage call below then sets the image.
        playlistManager.updateImageAndCount(neededPlaylist);
        // After removal, the playlist image becomes the image of the first remaining track, or
        // empty when none remain.
        List<TrackObject> remainingTracks = trackStore.getTracksByPlaylist(track.getLinkedPlaylistId());
        // The link was removed above, so this list no longer contains the removed track.
        if (remainingTracks.size() <= 0) {
            playlistManager.updateImage(new MyPlayListObject(track.getLinkedPlaylistId(), "", "", 0));
        }else {
            playlistManager.updateImage(new MyPlayListObject(track.getLinkedPlaylistId(), "", remainingTracks.get(0).getImage(), 0));
        }
        // The refresh broadcast and toast come after both database updates.
        activity.sendBroadcast(new Intent("action.ACTION_REFRESH_MYPLAYLIST"));
        Toast.makeText(activity, "Remove track successful", Toast.LENGTH_SHORT).show();
    }
}
