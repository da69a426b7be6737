package com.rentarex.mode;

/**
 * The user's state for a paid feature (/user-feature/activate-status).
 */
public class AccountStatus {
    public boolean activated;
    public boolean forbidden;
    public boolean allowPurchase;
    public Double purchasePrice;
}
