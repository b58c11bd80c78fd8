package boss.b_visiblep.listener;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import boss.b_visiblep.activity.MainActivity1;

public class TouchableWrapper extends FrameLayout {
    private static final long SCROLL_TIME = 200L; // 200 Milliseconds, but you can adjust that to your liking
    private long lastTouched = 0;
    private UpdateMapAfterUserInterection updateMapAfterUserInterection;

    public TouchableWrapper(Context context) {
        super(context);
        try{
            // The hosting activity (MainActivity1) acts as the delegate
            updateMapAfterUserInterection = (MainActivity1) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdateMapAfterUserInterection");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // User touched the map, set the time
                lastTouched = SystemClock.uptimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Check if this is considered a normal end of dragging
                if (SystemClock.uptimeMillis() - lastTouched > SCROLL_TIME) {
                    // It is finished, we can now update !
                    updateMapAfterUserInterection.onUpdateMapAfterUserInterection();
                }
        }
        // Only observes the motion event; map touches are still passed on
        return super.dispatchTouchEvent(ev);
    }

    public interface UpdateMapAfterUserInterection {
        void onUpdateMapAfterUserInterection();
    }
}
