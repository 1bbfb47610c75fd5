/*
 * Caps the room title at 30 characters. onTextChanged keeps the new text, and on overflow
 * afterTextChanged shows a toast and deletes characters at the cursor.
 */
package com.ralvalor.anchortooldemo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.example.anchortooldemo.R;

class TitleLengthWatcher implements TextWatcher {

    private CharSequence text;//输入的字符串
    private int selectionStart;//输入框的光标开始的位置
    private int selectionEnd;//输入框的光标结束的位置
    final StartLiveActivity activity;

    TitleLengthWatcher(StartLiveActivity activity) {
        this.activity = activity;
    }

    /**
     * 执行该方法后，输入框的内容还是旧内容
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * 执行该方法后，输入框的内容已改变成新内容
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.text = s;
    }

    /**
     * 内容改变后检查长度
     */
    @Override
    public void afterTextChanged(Editable s) {
        this.selectionStart = activity.roomTitleEdit.getSelectionStart();
        this.selectionEnd = activity.roomTitleEdit
                .getSelectionEnd();
        //大于限制长度，进行相应处理
        if (text.length() > 30) {
            Toast.makeText(activity, R.string.title_too_long, Toast.LENGTH_SHORT).show(); //进行提示
            // Removes text from one before the selection start through its end. Typing a 31st
            // character at the end gives delete(30, 31), leaving 30.
            s.delete(selectionStart - 1, selectionEnd);  //删除多出的字
            // The start is copied first because setText runs this watcher again, which overwrites
            // selectionStart.
            int temp = selectionStart;
            activity.roomTitleEdit.setText(s);
            activity.roomTitleEdit.setSelection(temp);
        }
    }
}
