package com.landemex.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages over a fixed list of fragments; page i shows fragments[i] under the tab title titles[i].
 */
class AHFragmentAdapter(
    private val titles: Array<String>,
    private val fragments: List<Fragment>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    /**
     * position must lie within fragments.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * A missing title gives null instead of throwing, so titles may be shorter than fragments.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
