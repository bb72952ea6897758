package com.dramerix.naheedpk.models.Checkout;

import com.dramerix.naheedpk.models.MyAccount.Address;

/**
 * A saved address offered at checkout, parsed from default_shipping and additional_addresses of
 * the address book. Serializable because it is handed to EditAddressFragment in its arguments.
 */
public class AdditionalAddress extends Address {
}
