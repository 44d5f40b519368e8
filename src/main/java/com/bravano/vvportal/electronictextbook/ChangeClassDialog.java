/*
 * Shows the classrooms as a vertical list of tappable text rows, highlights one row as the current
 * choice, and reports that choice when the switch button is pressed. The constructor builds one
 * TextView per classroom and records which row matches the given name. onCreateDialog then adds
 * those same views to the inflated layout, marks the preselected row and wires the handlers. The
 * row handlers and the button handler share the selection through selectedView and selectedIndex.
 * A listener must be set before the button is pressed, or the press only closes the dialog.
 */
package com.bravano.vvportal.electronictextbook;

import classroom.ClassroomItem;
import androidx.core.content.ContextCompat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.domainname.ajvCPO3.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeClassDialog extends DialogFragment {
    /**
     * Receives the selected row's displayed text and its position in the list that was passed to
     * the constructor.
     */
    public static interface ChangeClassListener {
        public void onClassChanged(String classroomName, int index);
    }
    
    private ChangeClassListener listener;
    /**
     * Holds one row per classroom in list order, so a row's position here equals its classroom's
     * position in allClass.
     */
    private List<TextView> classViews;
    /**
     * The highlighted row. It is null until a row is preselected or tapped, and the switch button
     * reports nothing while it is null.
     */
    private TextView selectedView;
    
    /**
     * Static, so the selection is shared by every instance. If no name matches setClassName, it
     * is -1.
     */
    private static int selectedIndex =-1;

    /** Used when Android re-creates the dialog (rotation, restore): the class list is not kept, so it shows none. */
    public ChangeClassDialog(){
        classViews =new ArrayList<>();
    }
    
    public ChangeClassDialog(List<ClassroomItem> allClass,Context context,String setClassName){
        // Resets the shared static so a choice from an earlier dialog does not carry over. If
        // several names match, the loop keeps the last one: for names [A, B, A] and setClassName
        // A, selectedIndex ends as 2.
        selectedIndex=-1;
        classViews =new ArrayList<>();
        for (int i = 0; i < allClass.size(); i++) {
            if(allClass.get(i).name.equals(setClassName)){
                selectedIndex=i;
            }
            TextView textView = new TextView(context);
            textView.setText(allClass.get(i).name);
            // These values are in pixels, not dp.
            textView.setPadding(8,14,8,14);
            textView.setTextSize(18f);
            textView.setBackgroundColor(Color.parseColor("#F8F9FC"));
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setGravity(Gravity.CENTER);
            // This is the unselected style; the tap handler puts the same drawable back on rows
            // that lose the selection.
            textView.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_change_class_normal));
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT
                    );
            params.setMargins(8,14,8,14);
            textView.setLayoutParams(params);
            classViews.add(textView);
        }
    }
    
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        
        LayoutInflater inflater=getActivity().getLayoutInflater();
        // The parent is null because AlertDialog supplies the container once the view is set on
        // the builder.
        View dialogView=inflater.inflate(R.layout.dialog_changeclass,null);
        
        LinearLayout container=dialogView.findViewById(R.id.list_container);
        for (int i = 0; i < classViews.size(); i++) {
            TextView classView=classViews.get(i);
            Log.e("Change_class_Dialog","selectedIndex == "+selectedIndex);
            // When selectedIndex is -1, no row gets the highlight and selectedView stays null
            // until the user taps a row.
            if(i==selectedIndex){
                classView.setTextColor(Color.parseColor("#3293D6"));
                classView.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.bg_change_class_chose));
                selectedView=classView;
            }
            classView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlights the tapped row first, then restores the normal style on every
                    // other row, so exactly one row looks selected afterwards.
                    selectedView=(TextView)v;
                    selectedView.setTextColor(Color.parseColor("#3293D6"));
                    Drawable bg=ContextCompat.getDrawable(getActivity(),R.drawable.bg_change_class_chose);
                    selectedView.setBackground(bg);
                    // TextView keeps Object's identity equals, so indexOf finds this exact row,
                    // and its position matches the constructor's list.
                    selectedIndex=classViews.indexOf(selectedView);
                    for(TextView classView:classViews){
                        if(classView!=selectedView){
                            classView.setTextColor(Color.BLACK);
                            classView.setBackgroundColor(Color.parseColor("#F8F9FC"));
                            classView.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.bg_change_class_normal));

                        }
                    }
                }
            });
            container.addView(classView);
        }
        
        Button swichButton = dialogView.findViewById(R.id.switch_button);
        swichButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null&&selectedView!=null){
                    // Passes the row's displayed text and its position, not the ClassroomItem
                    // itself.
                    listener.onClassChanged(selectedView.getText().toString(),selectedIndex);
                }
                // Runs whether or not anything was reported, so pressing the button always closes
                // the dialog.
                dismiss();
                
            }
        });
        builder.setView(dialogView);
        
        return builder.create();
    }

    /**
     * The listener lives only on this instance; an instance created through the no-argument
     * constructor starts with none.
     */
    public void setOnChangeClassListener(ChangeClassListener listener){
        this.listener=listener;
    }
}
