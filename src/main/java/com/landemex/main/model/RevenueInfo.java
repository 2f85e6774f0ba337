/*
 * Holds one set of revenue metrics: ADR, OCC, RevPar and revenue, their income counterparts, and
 * income room-night amounts, each as a value with a chain and a ratio companion. datekey is a
 * string and updateTime a long. Every field is public with a final getter and setter; no value is
 * derived from another here, so each must be filled by whoever builds the object.
 */
package com.landemex.main.model;

public final class RevenueInfo {

    /**
     * ADR
     */
    public double adr;

    /**
     * ADR环比
     */
    public double adrChain;

    /**
     * ADR比率
     */
    public double adrRatio;

    /**
     * 时间
     */
    public String datekey;

    /**
     * 收益ADR
     */
    public double incomeAdr;

    /**
     * 收益ADR环比
     */
    public double incomeAdrChain;

    /**
     * 收益ADR比率
     */
    public double incomeAdrRatio;

    /**
     * 收益OCC
     */
    public double incomeOcc;

    /**
     * 收益OCC环比
     */
    public double incomeOccChain;

    /**
     * 收益OCC比率
     */
    public double incomeOccRadio;

    /**
     * 收益RevPar
     */
    public double incomeRevPar;

    /**
     * 收益RevPar环比
     */
    public double incomeRevParChain;

    /**
     * 收益RevPar比率
     */
    public double incomeRevParRatio;

    /**
     * 收益间夜量
     */
    public double incomeRomNightAmount;

    /**
     * 收益间夜量环比
     */
    public double incomeRomNightAmountChain;

    /**
     * 收益间夜量比率
     */
    public double incomeRomNightAmountRatio;

    /**
     * OCC
     */
    public double occ;

    /**
     * OCC环比
     */
    public double occChain;

    /**
     * OCC比率
     */
    public double occRatio;

    /**
     * RevPar
     */
    public double revPar;

    /**
     * RevPar环比
     */
    public double revParChain;

    /**
     * RevPar比率
     */
    public double revParRatio;

    /**
     * 营收
     */
    public double revenue;

    /**
     * 营收环比
     */
    public double revenueChain;

    /**
     * 营收比率
     */
    public double revenueRatio;

    /**
     * 更新时间
     */
    public long updateTime;

    /**
     * Every metric field is a double defaulting to 0.0, so a metric that was never set reads the
     * same as a real zero.
     */
    public final double getAdr() {
        return adr;
    }

    /**
     * Each Chain and Ratio field is stored as given; nothing here computes them from the base
     * value or checks their sign or scale.
     */
    public final double getAdrChain() {
        return adrChain;
    }

    public final double getAdrRatio() {
        return adrRatio;
    }

    /**
     * datekey is a free string; no date format is parsed or checked.
     */
    public final String getDatekey() {
        return datekey;
    }

    /**
     * The income group mirrors the base group field for field; the two sets are filled
     * independently and nothing ties incomeAdr to adr.
     */
    public final double getIncomeAdr() {
        return incomeAdr;
    }

    public final double getIncomeAdrChain() {
        return incomeAdrChain;
    }

    public final double getIncomeAdrRatio() {
        return incomeAdrRatio;
    }

    public final double getIncomeOcc() {
        return incomeOcc;
    }

    public final double getIncomeOccChain() {
        return incomeOccChain;
    }

    /**
     * The accessor follows the field name incomeOccRadio, so JSON or reflection based on property
     * names sees incomeOccRadio rather than a Ratio name.
     */
    public final double getIncomeOccRadio() {
        return incomeOccRadio;
    }

    public final double getIncomeRevPar() {
        return incomeRevPar;
    }

    public final double getIncomeRevParChain() {
        return incomeRevParChain;
    }

    public final double getIncomeRevParRatio() {
        return incomeRevParRatio;
    }

    /**
     * Room-night amounts exist only in the income group; there is no matching base field.
     */
    public final double getIncomeRomNightAmount() {
        return incomeRomNightAmount;
    }

    public final double getIncomeRomNightAmountChain() {
        return incomeRomNightAmountChain;
    }

    public final double getIncomeRomNightAmountRatio() {
        return incomeRomNightAmountRatio;
    }

    public final double getOcc() {
        return occ;
    }

    public final double getOccChain() {
        return occChain;
    }

    public final double getOccRatio() {
        return occRatio;
    }

    /**
     * revPar is stored independently of adr and occ; the class does not multiply or otherwise
     * combine them.
     */
    public final double getRevPar() {
        return revPar;
    }

    public final double getRevParChain() {
        return revParChain;
    }

    public final double getRevParRatio() {
        return revParRatio;
    }

    /**
     * revenue, revenueChain and revenueRatio follow the same value, chain and ratio pattern as the
     * other metrics.
     */
    public final double getRevenue() {
        return revenue;
    }

    public final double getRevenueChain() {
        return revenueChain;
    }

    public final double getRevenueRatio() {
        return revenueRatio;
    }

    /**
     * updateTime is a long whose unit is not fixed by this class; it reads 0 until set.
     */
    public final long getUpdateTime() {
        return updateTime;
    }


    /**
     * Setters assign the double as is, including NaN, infinities or negatives.
     */
    public final void setAdr(double adr) {
        this.adr = adr;
    }

    public final void setAdrChain(double adrChain) {
        this.adrChain = adrChain;
    }

    public final void setAdrRatio(double adrRatio) {
        this.adrRatio = adrRatio;
    }

    public final void setDatekey(String datekey) {
        this.datekey = datekey;
    }

    public final void setIncomeAdr(double incomeAdr) {
        this.incomeAdr = incomeAdr;
    }

    public final void setIncomeAdrChain(double incomeAdrChain) {
        this.incomeAdrChain = incomeAdrChain;
    }

    public final void setIncomeAdrRatio(double incomeAdrRatio) {
        this.incomeAdrRatio = incomeAdrRatio;
    }

    public final void setIncomeOcc(double incomeOcc) {
        this.incomeOcc = incomeOcc;
    }

    public final void setIncomeOccChain(double incomeOccChain) {
        this.incomeOccChain = incomeOccChain;
    }

    /**
     * The setter keeps the Radio spelling, so callers must use setIncomeOccRadio to fill this
     * value.
     */
    public final void setIncomeOccRadio(double incomeOccRadio) {
        this.incomeOccRadio = incomeOccRadio;
    }

    public final void setIncomeRevPar(double incomeRevPar) {
        this.incomeRevPar = incomeRevPar;
    }

    public final void setIncomeRevParChain(double incomeRevParChain) {
        this.incomeRevParChain = incomeRevParChain;
    }

    public final void setIncomeRevParRatio(double incomeRevParRatio) {
        this.incomeRevParRatio = incomeRevParRatio;
    }

    public final void setIncomeRomNightAmount(double incomeRomNightAmount) {
        this.incomeRomNightAmount = incomeRomNightAmount;
    }

    public final void setIncomeRomNightAmountChain(double incomeRomNightAmountChain) {
        this.incomeRomNightAmountChain = incomeRomNightAmountChain;
    }

    public final void setIncomeRomNightAmountRatio(double incomeRomNightAmountRatio) {
        this.incomeRomNightAmountRatio = incomeRomNightAmountRatio;
    }

    public final void setOcc(double occ) {
        this.occ = occ;
    }

    public final void setOccChain(double occChain) {
        this.occChain = occChain;
    }

    public final void setOccRatio(double occRatio) {
        this.occRatio = occRatio;
    }

    public final void setRevPar(double revPar) {
        this.revPar = revPar;
    }

    public final void setRevParChain(double revParChain) {
        this.revParChain = revParChain;
    }

    public final void setRevParRatio(double revParRatio) {
        this.revParRatio = revParRatio;
    }

    public final void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public final void setRevenueChain(double revenueChain) {
        this.revenueChain = revenueChain;
    }

    public final void setRevenueRatio(double revenueRatio) {
        this.revenueRatio = revenueRatio;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
