/*
 * Fills one questionnaire row from a QuestionnaireInfo. The row shows the people being evaluated
 * and their department, then one of three states chosen from evaluatedStatus and status: answered
 * (answer date and total score), ended, or ongoing (push time and an optional warning tag). Last
 * come the title and the creator line. Every view that depends on the state is set again on each
 * bind, because a recycled row still carries the previous record's texts, colours and visibility.
 */
package com.landemex.main.questionnaire.fragment;

import app.res.R;

import android.view.View;
import android.widget.TextView;

import app.res.ViewIds;

import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.Evaluator;
import com.landemex.main.model.QuestionnaireInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public final class QuestionnaireInfoViewHolder extends RecyclerBaseViewHolder<QuestionnaireInfo> {

    public QuestionnaireInfoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(QuestionnaireInfo data) {
        TextView timeTagView = (TextView) this.itemView.findViewById(ViewIds.tv_time_tag);
        // The warning tag starts hidden on every bind, and only the ongoing branch with the
        // warning flag shows it again, so a recycled row never keeps a stale tag.
        timeTagView.setVisibility(View.GONE);
        //被考评人信息
        List<Evaluator> evaluatedList = data.getEvaluated();
        // A null or empty list clears both texts rather than leaving them alone, so a reused row
        // doesn't show another record's people.
        if ((evaluatedList != null && !evaluatedList.isEmpty())) {
            StringBuffer stringBuffer = new StringBuffer();
            for (Evaluator evaluator : evaluatedList) {
                stringBuffer.append(evaluator.getEvaluatedPost()).append("-").append(evaluator.getUserName()).append(",");
            }
            // Drops the trailing comma added by the loop, so evaluators (P1,U1) and (P2,U2) give
            // "P1-U1,P2-U2".
            stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), "");
            //被考评人
            TextView appraiseeView = (TextView) this.itemView.findViewById(ViewIds.tv_appraisee);
            appraiseeView.setText(stringBuffer.toString());
            //被考评部门
            TextView appraiseeOrgView = (TextView) this.itemView.findViewById(ViewIds.tv_appraisee_orange);
            // The department comes only from the first evaluator, even when the list holds people
            // from several departments.
            appraiseeOrgView.setText(evaluatedList.get(0).getEvaluatedOrgName());
        } else {
            //被考评人
            TextView appraiseeView = (TextView) this.itemView.findViewById(ViewIds.tv_appraisee);
            appraiseeView.setText("");
            //被考评部门
            TextView appraiseeOrgView = (TextView) this.itemView.findViewById(ViewIds.tv_appraisee_orange);
            appraiseeOrgView.setText("");
        }
        //问卷发布时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        //考评时间
        SimpleDateFormat evaluatedDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // An evaluatedStatus of 1 means this user has already answered. Any other value falls
        // through to the end-date display, which is driven by status.
        if (data.getEvaluatedStatus() == 1) {//已评
            //时间
            TextView tipEndTimeView = (TextView) this.itemView.findViewById(ViewIds.tv_tip_end_time);
            tipEndTimeView.setText("考评时间:");
            TextView endTimeView = (TextView) this.itemView.findViewById(ViewIds.tv_end_time);
            endTimeView.setText(evaluatedDateFormat.format(data.getAnswerTime()));
            TextView quesTimeView = (TextView) this.itemView.findViewById(ViewIds.tv_ques_time);
            quesTimeView.setVisibility(View.GONE);
            TextView statusView = (TextView) this.itemView.findViewById(ViewIds.tv_status);
            statusView.setTextColor(this.itemView.getResources().getColor(R.color.font_green));
            TextView tipStatusView = (TextView) this.itemView.findViewById(ViewIds.tv_tip_status);
            tipStatusView.setText("考评总分:");
            Object pScroe = data.getScoreTotal();
            // The %.2f conversion needs a floating-point or BigDecimal score and rounds it to two
            // decimals: 87.5 shows as "87.50 分".
            String scoreText = String.format("%.2f 分", pScroe);//考评分数
            TextView statusTextView = (TextView) this.itemView.findViewById(ViewIds.tv_status);
            statusTextView.setText(scoreText);
        } else {
            TextView tipEndTimeView = (TextView) this.itemView.findViewById(ViewIds.tv_tip_end_time);
            tipEndTimeView.setText("结束时间:");
            TextView endTimeView = (TextView) this.itemView.findViewById(ViewIds.tv_end_time);
            endTimeView.setText(evaluatedDateFormat.format(data.getEvaluationEndDate()));
            TextView quesTimeView = (TextView) this.itemView.findViewById(ViewIds.tv_ques_time);
            quesTimeView.setText(simpleDateFormat.format(data.getPushTime()));
            // Any status other than 1 counts as ended, so both 0 and 2 take this branch, and only
            // exactly 1 is treated as in progress.
            if (data.getStatus() != 1) {//已结束
                TextView statusView = (TextView) this.itemView.findViewById(ViewIds.tv_status);
                statusView.setTextColor(this.itemView.getResources().getColor(R.color.font_main));
                TextView statusTextView = (TextView) this.itemView.findViewById(ViewIds.tv_status);
                statusTextView.setText("已结束");
                TextView quesTimeTextView = (TextView) this.itemView.findViewById(ViewIds.tv_ques_time);
                quesTimeTextView.setVisibility(View.GONE);
            } else {
                TextView statusView = (TextView) this.itemView.findViewById(ViewIds.tv_status);
                statusView.setTextColor(this.itemView.getResources().getColor(R.color.font_green));
                TextView statusTextView = (TextView) this.itemView.findViewById(ViewIds.tv_status);
                statusTextView.setText("进行中");
                TextView quesTimeTextView = (TextView) this.itemView.findViewById(ViewIds.tv_ques_time);
                // The push time was hidden by the other branches on earlier binds, so it has to be
                // made visible again explicitly here.
                quesTimeTextView.setVisibility(View.VISIBLE);
                if (data.getWarmingFlag()) {//显示预警
                    TextView timeTagTextView = (TextView) this.itemView.findViewById(ViewIds.tv_time_tag);
                    timeTagTextView.setVisibility(View.VISIBLE);
                }
            }
        }
        TextView titleView = (TextView) this.itemView.findViewById(ViewIds.tv_ques_title);
        titleView.setText(data.getTitle());//问卷考评标题
        TextView publisherView = (TextView) this.itemView.findViewById(ViewIds.tv_publisher);
        // Joins the creator and the organisation with a middle dot; a null part prints as "null".
        String poster = String.format("%s·%s", data.getCreateBy(), data.getCreateOrg());//发布者
        publisherView.setText(poster);
    }
}
