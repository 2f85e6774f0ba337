/*
 * Shows the questionnaire management screen as three QuestionnaireFragment pages in a ViewPager
 * linked to a ViewPagerIndicator. onCreate inflates the layout, sets the title and the back
 * button, and then builds the pages. Each fragment reports its list total through countObserver,
 * and the activity writes that total into the matching indicator tab.
 */
package com.landemex.main.questionnaire

import app.res.R

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.res.ViewIds
import com.landemex.aihotellib.activity.BaseNetWorkActivity
import com.landemex.main.AHFragmentAdapter
import com.landemex.main.questionnaire.fragment.QuestionnaireFragment
import com.landemex.main.view.ViewPagerIndicator

/**
 * 问卷管理
 */
class QuestionnaireActivity : BaseNetWorkActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questionnaire)

        initViews()
        bindListener()
        initData()
    }

    private fun initViews() {
        val tvCenter = findViewById<TextView>(ViewIds.txt_center)
        tvCenter.text = "问卷管理"
    }

    private fun bindListener() {
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }
    }

    private fun initData() {
        /**
         * 初始化数据
         */
        val fg0 = QuestionnaireFragment.newInstance(2)
        fg0.countObserver = { count ->
            findViewById<ViewPagerIndicator>(ViewIds.vpi_indicator).setChildText(0, "待考评(${count})")
        }
        val fg1 = QuestionnaireFragment.newInstance(1)
        fg1.countObserver = { count ->
            findViewById<ViewPagerIndicator>(ViewIds.vpi_indicator).setChildText(1, "已考评(${count})")
        }
        val fg2 = QuestionnaireFragment.newInstance(3)
        fg2.countObserver = { count ->
            findViewById<ViewPagerIndicator>(ViewIds.vpi_indicator).setChildText(2, "已结束(${count})")
        }
        val fragments = arrayListOf<QuestionnaireFragment>(fg0, fg1, fg2)

        // With three pages, a limit of 2 keeps all of them alive, so each fragment loads and
        // reports its count without being visited.
        findViewById<ViewPager>(ViewIds.view_pager).offscreenPageLimit = 2


        // Titles must follow the same order as the fragments; the observers later replace them
        // with titles that carry counts, e.g. "待考评(4)" for a total of 4.
        val tabs = arrayOf("待考评", "已考评", "已结束")
        findViewById<ViewPager>(ViewIds.view_pager).setAdapter(
                AHFragmentAdapter(
                        tabs,
                        fragments as ArrayList<Fragment>,
                        supportFragmentManager
                )
        )
        findViewById<ViewPagerIndicator>(ViewIds.vpi_indicator).setUpViewPager(findViewById<ViewPager>(ViewIds.view_pager))

    }

    override fun onClick(v: View?) {

    }
}
