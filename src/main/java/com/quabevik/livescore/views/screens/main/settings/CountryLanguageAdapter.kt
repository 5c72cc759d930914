/*
 * Lists languages as rows showing a name, a flag and a check mark. Tapping a row stores its code
 * in languageCode and rebinds every row, so the check follows the tapped language.
 */
package com.quabevik.livescore.views.screens.main.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quabevik.livescore.R
import com.quabevik.livescore.models.Language
import com.quabevik.livescore.utils.ImageLoader
import com.quabevik.livescore.utils.Utils

class CountryLanguageAdapter(var list: List<Language>) :
    RecyclerView.Adapter<CountryLanguageAdapter.ViewHolder>() {

        /**
         * The selected code, shared by all holders. Each row compares its own code against this
         * value when bound.
         */
        var languageCode = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(list.get(position))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivFlag: ImageView = view.findViewById<ImageView>(R.id.ivFlag)
        private val textName = view.findViewById<TextView>(R.id.textName)
        private val ivCheck = view.findViewById<ImageView>(R.id.ivCheck)

        init {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    languageCode = list.get(adapterPosition).code
                    // A full rebind is needed so the row that was checked before clears its mark
                    // as well.
                    notifyDataSetChanged()
                }
            })
        }

        fun setData(data: Language) {
            // Every row whose code matches is checked. If two languages share a code, both show
            // the check.
            if (languageCode == list.get(adapterPosition).code)
                Utils.visible(ivCheck)
            else
                Utils.gone(ivCheck)
            textName.text = data.name
            ImageLoader.load(data.flag, ivFlag)
        }
    }
}
