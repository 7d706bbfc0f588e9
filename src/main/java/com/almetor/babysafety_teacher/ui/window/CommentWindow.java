/*
 * Comment input popup with an edit box, a send button and a toggleable emoji panel. Showing it
 * through showAtLocation or showAsDropDown posts ShowSoftInputTask after intervalTime to raise the
 * keyboard, and the face toggle swaps between the keyboard and the FaceLayout panel. The
 * six-argument showAtLocation stores the blog and the optional comment being replied to, which are
 * handed with the typed text to NotifySendCmtListener on send; dismissing hides the panel again.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.FaceAdapter;
import com.almetor.babysafety_teacher.bean.Blog;
import com.almetor.babysafety_teacher.bean.Comment;
import com.almetor.babysafety_teacher.singleton.FaceResource;
import com.almetor.babysafety_teacher.task.ShowSoftInputTask;
import com.almetor.babysafety_teacher.ui.widget.FaceLayout;

/**
 * 评论弹框
 */
@Deprecated
public class CommentWindow extends PopupWindow implements FaceAdapter.OnFaceItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {

	/**
	 * Delay in milliseconds before ShowSoftInputTask runs after the window is shown or the edit
	 * box is tapped.
	 */
	public static final long intervalTime = 100;

	private Context context;

	private EditText editText;
	private TextView faceText;
	private FrameLayout frameLayout;

	private KeyEvent event;

	private NotifySendCmtListener listener;

	private ShowSoftInputTask showSoftInputTask;

	private Blog blog;
	private Comment comment;

	public CommentWindow(Context context) {
		this(context, null);
	}

	public CommentWindow(Context context, NotifySendCmtListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;

		// One reusable delete key-down event, fed to the edit box to erase the character before
		// the cursor.
		this.event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);

		View view = LayoutInflater.from(context).inflate(R.layout.send_comment_layout, null);
		view.findViewById(R.id.common_send_id).setOnClickListener(this);
		this.editText = (EditText) view.findViewById(R.id.common_edit_text_id);
		this.editText.setOnClickListener(this);
		this.editText.setHint(R.string.text_comment);
		this.faceText = (TextView) view.findViewById(R.id.face_text_id);
		this.faceText.setOnClickListener(this);
		this.frameLayout = (FrameLayout) view.findViewById(R.id.common_container_layout_id);
		this.frameLayout.addView(new FaceLayout(context, this));
		this.frameLayout.setVisibility(View.GONE);

		showSoftInputTask = new ShowSoftInputTask(editText);

		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable());
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		setOnDismissListener(this);
		// The second call replaces the mode set by the first, so only adjust-resize stays in
		// effect.
		setSoftInputMode(INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(view);
	}

	@Override
	public void onClick(boolean isLast, String name) {
		// isLast marks the panel's delete item; any other item inserts the named face into the
		// text.
		if (!isLast) {
			FaceResource.changeTextToFace(context, editText, name);
		} else {
			editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_send_id:
			// Empty text only shows a toast; with no listener a send does nothing and the window
			// stays open.
			if (TextUtils.isEmpty(editText.getText())) {
				Toast.makeText(context, "随便写点东西吧", Toast.LENGTH_SHORT).show();
			} else {
				if (listener != null) {
					listener.send(editText.getText(),blog,comment);
					// Text is cleared only after the listener has received it, so the next comment
					// starts empty.
					editText.setText("");
					dismiss();
				}
			}
			break;
		case R.id.common_edit_text_id:
			frameLayout.setVisibility(View.GONE);
			v.postDelayed(showSoftInputTask, intervalTime);
			faceText.setSelected(false);
			break;
		case R.id.face_text_id:
			// Selected means the panel is currently shown: tapping then hides it and brings the
			// keyboard back, otherwise the panel appears and the keyboard is hidden.
			frameLayout.setVisibility(v.isSelected() ? View.GONE : View.VISIBLE);
			if (!v.isSelected()) {
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				v.postDelayed(showSoftInputTask, intervalTime);
			}
			faceText.setSelected(!faceText.isSelected() ? true : false);
			break;
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		parent.postDelayed(showSoftInputTask, intervalTime);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		anchor.postDelayed(showSoftInputTask, intervalTime);
	}

	@Override
	public void onDismiss() {
		// Resets the toggle so the next show starts in keyboard mode.
		frameLayout.setVisibility(View.GONE);
		this.faceText.setSelected(false);
	}

	/**
	 * 显示在指定的位置
	 * 
	 * @param parent
	 * @param gravity
	 * @param x
	 * @param y
	 * @param blog
	 * @param comment
	 */
	public void showAtLocation(View parent, int gravity, int x, int y,
			Blog blog, Comment comment) {
		// Without a blog nothing is shown and the previously stored blog and comment are kept.
		if(blog==null) return;
		this.blog=blog;
		this.comment=comment;
		// With a comment the hint becomes a reply prompt naming its user, otherwise a plain
		// comment prompt.
		editText
				.setHint(comment == null ? "评论" : String.format("回复：%s",
						comment.getUserName()));
		showAtLocation(parent, gravity, x, y);
	}

	public interface NotifySendCmtListener {
		void send(CharSequence text,Blog blog,Comment comment);
	}

}
