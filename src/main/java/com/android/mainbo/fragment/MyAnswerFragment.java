/*
 * Shows the user's answers in the inner ListView of a pull-to-refresh list. loadMyAnswerData fills
 * listMyAnswer with five fixed MyAnswer entries. toRows then copies them into the bean list rows
 * that MyAnswerAdapter takes, and initView attaches that adapter once. showPopWindow opens a
 * dropdown with a time-order button and swaps an ImageView field between pressed and default icons
 * while it is open. The back area toggles the host HomeActivity's sliding menu.
 */
package com.android.mainbo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.adapter.MyAnswerAdapter;
import com.android.mainbo.bean.MyAnswer;
import com.android.mainbo.bean.list;
import com.android.mainbo.bean.oneReplyZan;
import com.android.mainbo.bean.reply;
import com.android.mainbo.bean.replyExpand;
import com.android.mainbo.bean.topic;
import com.android.mainbo.ziyue.R;

import java.util.ArrayList;
import java.util.List;

public class MyAnswerFragment extends Fragment implements View.OnClickListener {
	private View view;
	private List<MyAnswer> listMyAnswer = new ArrayList<MyAnswer>();
	private ListView mListView;
	private MyAnswerAdapter answerAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_myanswer, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the view field read by initView is already inflated.
		initView();
	}

	private void initView() {
		TextView leftTitle = (TextView) view.findViewById(R.id.left_title_txt);
		leftTitle.setText("我的回答");

		left_back_lay = (LinearLayout) view.findViewById(R.id.left_back_lay);
		left_back_lay.setOnClickListener(this);

		// getRefreshableView returns the ListView inside the pull-to-refresh widget, and the
		// adapter is set on that inner list.
		mListView = ((com.handmark.pulltorefresh.library.PullToRefreshListView) view.findViewById(R.id.myAnswerListV)).getRefreshableView();
		// Data must be loaded before toRows runs, because toRows copies listMyAnswer as it is at
		// that moment; entries added to listMyAnswer later never reach the adapter.
		loadMyAnswerData();
		answerAdapter = new MyAnswerAdapter(getActivity(), toRows(listMyAnswer));

		mListView.setAdapter(answerAdapter);
	}

	/**
	 * MyAnswerAdapter shows bean.list rows: each answer becomes its topic's title with the answer
	 * and its likes.
	 */
	private static List<list> toRows(List<MyAnswer> answers) {
		List<list> rows = new ArrayList<list>();
		for (MyAnswer answer : answers) {
			// Each nested bean is created and set before the getter chain reads it back; for
			// example, getOneReplyZan().getReply() needs both objects set first. An empty input
			// gives an empty row list.
			list row = new list();
			row.setTopic(new topic());
			row.getTopic().setTitle(answer.getTitle());
			row.setOneReplyZan(new oneReplyZan());
			row.getOneReplyZan().setReply(new reply());
			row.getOneReplyZan().getReply().setContentText(answer.getAnswer());
			row.getOneReplyZan().setReplyExpand(new replyExpand());
			row.getOneReplyZan().getReplyExpand().setZan(answer.getZan());
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Appends to listMyAnswer without clearing it, so each call adds five more entries. All five
	 * have answerId 1, topicId 2 and 34 likes, and the last three are identical.
	 */
	private void loadMyAnswerData() {

		MyAnswer model = new MyAnswer();
		model.setAnswer("每个家长都希望孩子成龙成凤，一味地为了孩子的将来逼着孩子学这样，学那样，最终孩子门门都是高分，可是在生活上却不能照顾自己，成才与成人哪个重要呢？");
		model.setAnswerId(1);
		model.setTitle("成才与成人哪个重要？");
		model.setTopicId(2);
		model.setZan(34);

		MyAnswer m2 = new MyAnswer();
		m2.setAnswer("中考英语学科改革，听力分值20分，全部为选择题，本来应该是学生拿分的题，可是班上很多学生听力不好，听不出关键词...");
		m2.setAnswerId(1);
		m2.setTitle("如何提高学生听力？");
		m2.setTopicId(2);
		m2.setZan(34);

		MyAnswer m3 = new MyAnswer();
		m3.setAnswer("2015年教师改革方案即将出炉，每个老师工资将上涨300元，详细请看");
		m3.setAnswerId(1);
		m3.setTitle("刚才读了各位同行关于《导学案有必要统一编制吗？》的回复，心里很高兴，感谢大家的关注。多数教师认为应该统一编制，好处大家心里都是非常清楚的。");
		m3.setTopicId(2);
		m3.setZan(34);

		MyAnswer m4 = new MyAnswer();
		m4.setAnswer("2015年教师改革方案即将出炉，每个老师工资将上涨300元，详细请看");
		m4.setAnswerId(1);
		m4.setTitle("刚才读了各位同行关于《导学案有必要统一编制吗？》的回复，心里很高兴，感谢大家的关注。多数教师认为应该统一编制，好处大家心里都是非常清楚的。");
		m4.setTopicId(2);
		m4.setZan(34);

		MyAnswer m5 = new MyAnswer();
		m5.setAnswer("2015年教师改革方案即将出炉，每个老师工资将上涨300元，详细请看");
		m5.setAnswerId(1);
		m5.setTitle("刚才读了各位同行关于《导学案有必要统一编制吗？》的回复，心里很高兴，感谢大家的关注。多数教师认为应该统一编制，好处大家心里都是非常清楚的。");
		m5.setTopicId(2);
		m5.setZan(34);

		listMyAnswer.add(model);

		listMyAnswer.add(m2);
		listMyAnswer.add(m3);
		listMyAnswer.add(m4);
		listMyAnswer.add(m5);

	}

	private void showPopWindow(View view) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_layout, null);
		// The popup wraps its content in both directions, and the final true makes it focusable,
		// so it receives key events such as Back while it is open.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);

		// Shows the pressed icon while the popup is open; the dismiss listener puts the default
		// icon back.
		dropdownImg.setImageResource(R.drawable.dropdown_press);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// ImageView回复状态
				dropdownImg.setImageResource(R.drawable.dropdown_default);
			}
		});

		// 这里如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.bg_white));

		// Anchors the popup just below the view passed in.
		popupWindow.showAsDropDown(view);

		Button timeBtn = (Button) contentView.findViewById(R.id.time_order);
		timeBtn.setOnClickListener(listener);

	}

	/**
	 * Kept separate from the fragment's own onClick, so button ids inside the popup are handled
	 * apart from the back area.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.time_order:
				
				Toast.makeText(getActivity(), "时间排序执行", Toast.LENGTH_LONG).show();
				
				break;

			default:
				break;
			}
		}
	};

	private LinearLayout left_back_lay;
	private ImageView dropdownImg;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_lay:
			((HomeActivity) getActivity()).getSlidingMenu().toggle();
			break;

		default:
			break;
		}

	}

}
