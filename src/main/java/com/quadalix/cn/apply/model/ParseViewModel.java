/*
 * Base class for form models. The constructor parses the template asset named by type into a new
 * ApplyViewInfo. The getters expose the form-wide note and picture settings, turning int flags
 * into booleans where any value above zero means true.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;

abstract class ParseViewModel {


    protected ApplyViewInfo viewInfo;

    /**
     * type is a file name under the assets' "ApplyModel/" folder. If that file cannot be opened,
     * viewInfo stays as newly constructed.
     */
    protected ParseViewModel(Context context, String type) {
        viewInfo = new ApplyViewInfo();
        ApplyXmlManeger.getInstance(context).parserApplyXml(viewInfo, type);
    }

    public int getViewPicMaxNum() {
        return viewInfo.getPicMaxNum();
    }


    public String getViewTitle(){
        return viewInfo.getTemplate_name();
    }

    public String getViewNoteHint() {
        return viewInfo.getNoteHint();
    }

    public CustomerViewEnum.EnumViewNotNullFalg getViewNoteIsNotNull(){
       return viewInfo.getNoteIsNotNull();
    }

    /**
     * A note_isTopPadding value of 1 gives true, and 0, or an attribute that is absent, gives
     * whatever the stored default compares to.
     */
    public boolean getViewNoteIsTopPadding(){
        return viewInfo.getNoteIsTopPadding() > 0;
    }

    public boolean getNoteVisiable(){

        return viewInfo.getNoteVisiable() > 0;
    }

    public int getNoteMaxLen(){
       return viewInfo.getNoteMaxLen();
    }



}
