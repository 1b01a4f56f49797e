package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Runs doInBackground and then posts onPostExecute to the activity's UI thread; cancel() skips
 * whichever step has not started yet.
 */
public abstract class UiThreadTask extends Thread {

    private Context context;
    private volatile boolean cancelled = false;

    public UiThreadTask(Activity activity) {
        this.context = activity;
        this.cancelled = false;
    }

    @Override
    public void run() {
        super.run();
        if(!cancelled){
            doInBackground();
        }

        // The cast holds because the only constructor takes an Activity.
        if(!cancelled && context != null){
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A cancel that comes after the post but before this runs still skips it.
                    if (!cancelled) onPostExecute();
                }
            });
        }
    }

    public void cancel(){
        this.cancelled = true;
        // interrupt() only affects interruptible waits; the flag is what suppresses onPostExecute,
        // also when it is already posted.
        this.interrupt();
    }

    protected abstract void doInBackground();

    protected void onPostExecute(){};
}
