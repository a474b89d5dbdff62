/*
 * Shows a list of DMArchives, one item_adapter_archives row each, by handing every archive to the
 * DMArchivesItem view inside that row, which does all of the drawing.
 */
package com.caltarel.ui.adapter.archive

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.ui.activity.archives.DMArchivesItem

/**
 * Describe: 资料列表Adapter
 */
class ArchivesListAdapter(list: MutableList<DMArchives>?)
    : BaseQuickAdapter<DMArchives, BaseViewHolder>(R.layout.item_adapter_archives, list) {

    override fun convert(holder: BaseViewHolder?, archives: DMArchives?) {
        bindArchives(holder, archives)
    }

    protected fun bindArchives(holder: BaseViewHolder?, archives: DMArchives?) {
        // A null holder or archive skips binding, so the recycled row keeps its old content.
        if (holder == null || archives == null) {
            return
        }
        val item: DMArchivesItem? = holder.getView<DMArchivesItem>(R.id.archives_item)
        // The safe call skips binding when getView returns null instead of throwing.
        item?.setArchives(archives)
    }
}
