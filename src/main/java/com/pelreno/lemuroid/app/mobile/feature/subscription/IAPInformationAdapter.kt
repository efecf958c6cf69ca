/*
 * Pages of the subscription screen's benefit pager, one text each.
 */
package com.pelreno.lemuroid.app.mobile.feature.subscription

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelreno.lemuroid.R

/**
 * Lists are given through submitList; ListAdapter diffs the old and new list off the main thread
 * before updating the rows.
 */
class IAPInformationAdapter(private val context: Context) :
    ListAdapter<IAPInformation, IAPInformationAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * The inflater uses the constructor's context, and the root of item_iap_information must be a
     * TextView or the cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_iap_information, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = getItem(position).text
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<IAPInformation>() {
            // Items have no id, so a row is the same item only when its text is equal; an edited
            // text counts as a removal plus an insertion.
            override fun areItemsTheSame(old: IAPInformation, new: IAPInformation) = old == new
            override fun areContentsTheSame(old: IAPInformation, new: IAPInformation) = old == new
        }
    }
}
