/*
 * Base adapter whose row count follows the replaceable data list, where a null list gives zero
 * rows. It hands subclasses the context and a LayoutInflater made from it; binding does nothing
 * unless a subclass overrides it.
 */
package com.fenretix.sdk.wepay.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView adapter over a list of items. */
abstract class AbsRVAdapter<T, VH : RecyclerView.ViewHolder>(context: Context, var data: List<T>?) :
    RecyclerView.Adapter<VH>() {

    protected val mContext: Context = context
    protected val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: VH, position: Int) {}
}
