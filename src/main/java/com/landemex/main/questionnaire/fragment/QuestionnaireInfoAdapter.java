/*
 * Supplies the rows of the questionnaire list: RecyclerBaseAdapter calls createNomalHolder, which
 * inflates item_questionnaire without a parent and wraps it in a QuestionnaireInfoViewHolder that
 * fills the row from each QuestionnaireInfo.
 */
package com.landemex.main.questionnaire.fragment;

import app.res.R;

import android.view.View;
import android.view.ViewGroup;


import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.QuestionnaireInfo;

public final class QuestionnaireInfoAdapter extends RecyclerBaseAdapter<QuestionnaireInfo> {

    @Override
    public RecyclerBaseViewHolder<? extends QuestionnaireInfo> createNomalHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_questionnaire, null);
        return new QuestionnaireInfoViewHolder(itemView);
    }
}
