/*
 * A TextView whose background drawable shows one of three states, starting as Normal; setState
 * swaps the drawable at once.
 */
package com.caltarel.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.caltarel.R

/**
 * description: 关于地选择status view
 */
class SelectStateView : TextView {
    constructor(context: Context?) : this(context,null)

    /**
     * Secondary constructor bodies run after property initializers, so state is already Normal
     * when initView applies the background; a null context skips that step.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private var state=State.Normal

    enum class State{
        Error,Normal,None
    }

    private fun initView(context: Context?) {
        if(context==null)return
        refresh()
    }


    private fun refresh() {
        updateBackground()
    }

    private fun updateBackground(){
        when(state){
            State.Error->{
                setBackgroundResource(R.drawable.shape_rec_8conner_ff4b4d_stoke_guarantee_date_bg_normal)
            }
            State.Normal->{
                setBackgroundResource(R.drawable.shape_rec_8conner_e0e0e0_stoke_effective_date_bg_normal)
            }
            // Resource 0 removes the background.
            State.None->{
                setBackgroundResource(0)
            }
        }
    }

    fun setState(state:State){
        this.state=state
        updateBackground()
    }
}
