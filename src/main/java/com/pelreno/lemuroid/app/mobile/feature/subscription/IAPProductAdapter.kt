/*
 * Rows of the subscription screen's plan list: the product id and, when the store gives one, its
 * price. The selected row is highlighted; a disabled row is dimmed and takes no click. A click
 * reports the row's item and index.
 */
package com.pelreno.lemuroid.app.mobile.feature.subscription

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelreno.lemuroid.R

/**
 * onClick gets the clicked row's item and its current adapter index.
 */
class IAPProductAdapter(
    private val context: Context,
    private val onClick: (item: StateIAPProduct, index: Int) -> Unit,
) : ListAdapter<StateIAPProduct, IAPProductAdapter.ViewHolder>(DIFF) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvPrice: TextView = view.findViewById(R.id.tvPrice)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_iap_product, parent, false)).apply {
            // The listener is set once per holder and reads the position at click time, so it
            // stays right after rows move or are recycled.
            itemView.setOnClickListener {
                val index = bindingAdapterPosition
                // During a pending removal the position is NO_POSITION, and the click is dropped
                // instead of reading a missing item.
                if (index != RecyclerView.NO_POSITION) onClick(getItem(index), index)
            }
        }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = with(holder) {
        val item = getItem(position)
        tvName.text = item.iapProduct.productId
        tvPrice.text = item.iapProduct.price
        // With a null price, the text is set to null, which shows as empty, and the view is
        // hidden.
        tvPrice.isVisible = item.iapProduct.price != null
        itemView.isEnabled = item.isEnable
        itemView.alpha = if (item.isEnable) 1f else 0.4f
        // Both branches set a colour because holders are recycled; a row that was selected would
        // keep its highlight otherwise.
        itemView.setBackgroundColor(
            ContextCompat.getColor(context, if (item.isSelected) R.color.screen_accent else R.color.screen_card)
        )
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<StateIAPProduct>() {
            // Rows are matched by product id, and data class equality then compares the product,
            // isEnable and isSelected; moving the selection from row 0 to row 1 changes isSelected
            // in just those two, so only they are rebound.
            override fun areItemsTheSame(old: StateIAPProduct, new: StateIAPProduct) =
                old.iapProduct.productId == new.iapProduct.productId
            override fun areContentsTheSame(old: StateIAPProduct, new: StateIAPProduct) = old == new
        }
    }
}
