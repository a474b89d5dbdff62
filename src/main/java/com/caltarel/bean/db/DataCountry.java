/*
 * Mutable row object for DATA_COUNTRY, filled and read by DataCountryDao through its constructor
 * and accessors.
 */
package com.caltarel.bean.db;

/**
 * 地区对象. <br>
 *
 */

public class DataCountry {
    /**
     * Primitive key: it is 0 until it is set, or until it is filled from the row id after an
     * insert.
     */
    public long id;
    /** 签证地区id **/
    public int visaCountryId = 0;
    /** 创建时间. **/
    public Long recordTime = null;

    public DataCountry() {
        super();
    }

    public DataCountry(long id, int visaCountryId, Long recordTime) {
        super();
        this.id = id;
        this.visaCountryId = visaCountryId;
        this.recordTime = recordTime;
    }

    public int getVisaCountryId() {
        return visaCountryId;
    }

    public void setVisaCountryId(int visaCountryId) {
        this.visaCountryId = visaCountryId;
    }

    public Long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Long reocrdTime) {
        this.recordTime = reocrdTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

}
