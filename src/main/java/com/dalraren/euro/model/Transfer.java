/*
 * Carries one player transfer between two teams: who moved, from which team to which, and under
 * which membership, plus an optional type, value, currency and dates. The four ids are fixed at
 * construction, while the row id and the optional details are filled in through setters.
 * localizedType turns the stored type string into display text.
 */
package com.dalraren.euro.model;

import android.content.Context;

import com.dalraren.saudi.R;

import java.util.Date;

public final class Transfer {


    private int transferId;
    private int personId;
    private int membershipId;
    private int teamId;
    private int fromTeamId;
    private String type;
    /**
     * Integer, so a transfer without a value holds null; currency is kept separately and is not
     * combined with it here.
     */
    private Integer value;
    private String currency;
    private Date announcedDate;
    private Date startDate;
    private Date endDate;

    /**
     * transferId stays 0 until setTransferId is called, and the type, value, currency and dates
     * stay null.
     */
    public Transfer(int personId, int membershipId, int teamId, int fromTeamId) {
        this.personId = personId;
        this.teamId = teamId;
        this.fromTeamId = fromTeamId;
        this.membershipId = membershipId;
    }

    public int getTransferId() {
        return transferId;
    }

    public void setTransferId(int transferId) {
        this.transferId = transferId;
    }

    public int getPersonId() {
        return personId;
    }

    public int getTeamId() {
        return teamId;
    }

    public int getFromTeamId() {
        return fromTeamId;
    }

    public int getMembershipId() {
        return membershipId;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Maps the five known type strings to their string resources by exact, case-sensitive match.
     * For example, "Loan" gives R.string.transfer_loan, while "loan", any other text, or null is
     * returned unchanged.
     */
    public String localizedType(Context context) {
        if ("Transfer".equals(type)) {
            return context.getString(R.string.transfer_transfer);
        } else if ("Free Transfer".equals(type)) {
            return context.getString(R.string.transfer_free);
        } else if ("Loan".equals(type)) {
            return context.getString(R.string.transfer_loan);
        } else if ("Player Swap".equals(type)) {
            return context.getString(R.string.transfer_swap);
        } else if ("Unknown".equals(type)) {
            return context.getString(R.string.transfer_unknown);
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Date getAnnouncedDate() {
        return announcedDate;
    }

    public void setAnnouncedDate(Date announcedDate) {
        this.announcedDate = announcedDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
