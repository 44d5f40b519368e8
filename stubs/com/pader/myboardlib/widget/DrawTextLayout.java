// Stand-in for the whiteboard library com.pader.myboardlib (no public artifact). The text layer of
// the board: while the board is edited (OperationUtils.DISABLE) with the text tool (draw type 2), a
// tap opens an edit box there; afterEdit(false) turns the typed text into an operation of the
// current page (clearing what could be redone) and announces it with an UndoEventBus. It shows the
// texts of the current page.
package com.pader.myboardlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pader.myboardlib.bean.DrawPoint;
import com.pader.myboardlib.utils.OperationUtils;
import com.pader.myboardlib.utils.UndoEventBus;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class DrawTextLayout extends FrameLayout {
    private int textColor = OperationUtils.getInstance().mCurrentColor;
    private int textSize = OperationUtils.getInstance().mCurrenTextSize;
    private EditText editing;
    private float editX;
    private float editY;

    public DrawTextLayout(Context context) {
        super(context);
    }

    public DrawTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Takes the text colour for new texts from OperationUtils (the pen colour). */
    public void setTextColor() {
        textColor = OperationUtils.getInstance().mCurrentColor;
        if (editing != null) {
            editing.setTextColor(textColor);
        }
    }

    /** Size in sp for new texts; when applyToEditing, the text being typed takes it too. */
    public void setTextSize(int size, boolean applyToEditing) {
        textSize = size;
        if (applyToEditing && editing != null) {
            editing.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /** Shows the texts of the current page, and the edit box if one is open. */
    public void showPoints() {
        removeAllViews();
        for (DrawPoint point : new ArrayList<>(OperationUtils.getInstance().getSavePoints())) {
            if (point.getType() == DrawPoint.TYPE_TEXT && point.coordinates.size() >= 2) {
                TextView view = new TextView(getContext());
                view.setText(point.text);
                view.setTextColor(point.color);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, point.size);
                addAt(view, point.coordinates.get(0), point.coordinates.get(1));
            }
        }
        if (editing != null) {
            addAt(editing, editX, editY);
        }
    }

    /**
     * Ends an edit: with keepEditing false the typed text, if any, is stored on the current page and
     * the edit box closes; with true the box stays open. The page is shown again either way.
     */
    public void afterEdit(boolean keepEditing) {
        if (!keepEditing && editing != null) {
            String text = editing.getText().toString().trim();
            if (!text.isEmpty()) {
                DrawPoint point = new DrawPoint(DrawPoint.TYPE_TEXT);
                point.text = text;
                point.color = editing.getCurrentTextColor();
                point.size = textSize;
                point.coordinates.add(editX);
                point.coordinates.add(editY);
                OperationUtils.getInstance().getSavePoints().add(point);
                OperationUtils.getInstance().getDeletePoints().clear();
                EventBus.getDefault().post(new UndoEventBus());
            }
            editing = null;
        }
        showPoints();
    }

    /** Shows the page after its last operation was moved to the undone list. */
    public void undo() {
        showPoints();
    }

    /** Shows the page after its last undone operation was moved back. */
    public void redo() {
        showPoints();
    }

    private void addAt(TextView view, float x, float y) {
        if (view.getParent() != null) {
            ((FrameLayout) view.getParent()).removeView(view);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) x;
        params.topMargin = (int) y;
        addView(view, params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        OperationUtils state = OperationUtils.getInstance();
        if (!state.DISABLE || state.mCurrentDrawType != 2) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            afterEdit(false);
            editing = new EditText(getContext());
            editing.setTextColor(textColor);
            editing.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            editX = event.getX();
            editY = event.getY();
            addAt(editing, editX, editY);
            editing.requestFocus();
        }
        return true;
    }
}
