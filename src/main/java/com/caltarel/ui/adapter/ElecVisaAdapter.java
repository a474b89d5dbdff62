/*
 * Binds each ElecVisa item into an item_elec_visa row, showing a generated file name and an icon
 * picked by file type. The file type is found by searching the item's URL for an extension
 * substring, and that one type number drives both the extension added to the name and the icon.
 * The naming and type helpers are static, so they can be called without an adapter instance. The
 * first and last names are fixed at construction and prefix every row's name.
 */
package com.caltarel.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltarel.R;
import com.caltarel.bean.result.user.applicant.ElecVisa;

import java.util.List;

public class ElecVisaAdapter extends BaseQuickAdapter<ElecVisa,BaseViewHolder>{
    //签证材料文件类型：1：pdf，2：word(.docx)，3：图片(.jpg)，4:图片(.jpeg)，5：word(.doc)
    private static final int FILETYPE_PDF = 1;
    private static final int FILETYPE_DOCX = 2;
    private static final int FILETYPE_JPG = 3;
    private static final int FILETYPE_JPEG = 4;
    private static final int FILETYPE_DOC = 5;
    /**
     * Set once in the constructor and used as the prefix of every row's file name.
     */
    private String firstName;
    private String lastName;

    public ElecVisaAdapter(List<ElecVisa> data, String firstName, String lastName) {
        super(R.layout.item_elec_visa, data);
        this.firstName = firstName;
        this.lastName = lastName;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ElecVisa elecVisa) {
        bindVisa(baseViewHolder,elecVisa);
    }

    //文件名：firstName-lastName-pos+签证文件类型后缀（由签证文件下载链接判断）
    public static String buildFileName(ElecVisa elecVisa, String firstName, String lastName) {
        // Example: firstName "A", lastName "B", pos 3 and a URL containing ".pdf" give
        // "A-B-3.pdf". With no known extension the name just ends with the pos, as "A-B-3". A null
        // name part is concatenated as the text "null".
        String fileName = "";
        int fileType = getFileType(elecVisa);
        String fileExtension = getExtension(fileType); //获取文件类型后缀
        String pos = String.valueOf(elecVisa.getPos());
        fileName = firstName + "-" + lastName + "-" + pos + fileExtension; //文件名
        return fileName;
    }

    protected void bindVisa(BaseViewHolder helper, ElecVisa elecVisa) {
        // A null item returns early and leaves the row's views as they were.
        if (elecVisa == null) return;
        int fileType = getFileType(elecVisa); //获取文件类型
        String fileName = buildFileName(elecVisa, firstName, lastName);
        if (!TextUtils.isEmpty(fileName)){
            helper.setText(R.id.tv_name, fileName);
        }
        ImageView elecIcon = helper.getView(R.id.elec_icon);
        // Type 0 (unknown) falls through to the placeholder icon in getIconRes.
        elecIcon.setImageResource(getIconRes(fileType));
    }

    public static int getFileType(ElecVisa elecVisa) {
        // A null URL throws NullPointerException at the first contains call.
        String photoUrl = elecVisa.getUrl();//签证件URL
        // 0 stays when nothing matches; getExtension turns it into "" and getIconRes into the
        // placeholder icon.
        int fileType = 0;
        // The order of tests matters: ".docx" is checked before ".doc" because any URL containing
        // ".docx" also contains ".doc". The match is on a substring anywhere in the URL, so the
        // first listed extension found wins.
        if (photoUrl.contains(".pdf")){
            fileType = FILETYPE_PDF;
        }else if (photoUrl.contains(".docx")){
            fileType = FILETYPE_DOCX;
        }else if (photoUrl.contains(".doc")){
            fileType = FILETYPE_DOC;
        }else if (photoUrl.contains(".jpg")){
            fileType = FILETYPE_JPG;
        }else if (photoUrl.contains(".jpeg")){
            fileType = FILETYPE_JPEG;
        }

        return fileType;
    }

    /**
     * 获取文件类型后缀
     */
    public static String getExtension(int fileType) {
        // Any type outside 1 to 5, including 0, hits default and returns the empty string.
        String fileExtension = "";
        switch (fileType){
            case FILETYPE_PDF:
                fileExtension = ".pdf";
                break;
            case FILETYPE_DOCX:
                fileExtension = ".docx";
                break;
            case FILETYPE_DOC:
                fileExtension = ".doc";
                break;
            case FILETYPE_JPG:
                fileExtension = ".jpg";
                break;
            case FILETYPE_JPEG:
                fileExtension = ".jpeg";
                break;
            default:
                break;
        }
        return fileExtension;
    }

    private int getIconRes(int fileType){
        // DOCX and DOC share the word icon, and JPG and JPEG share the picture icon. Any other
        // type keeps this placeholder.
        int iconRes = R.mipmap.empty_wuqianzheng;
        switch (fileType){
            case FILETYPE_PDF :
                iconRes = R.mipmap.elec_pdf;
                break;
            case FILETYPE_DOCX:
            case FILETYPE_DOC:
                iconRes = R.mipmap.elec_word;
                break;
            case FILETYPE_JPEG:
            case FILETYPE_JPG:
                iconRes = R.mipmap.elec_pic;
                break;
            default:
                break;
        }
        return iconRes;
    }
}
