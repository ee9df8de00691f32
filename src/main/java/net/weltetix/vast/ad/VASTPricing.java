/*
 * Holds a pricing model name, a currency and an integer amount, all taken as strings by the
 * constructor. The nested enum lists the model kinds and parses names into them, while the model
 * field itself stays a free string.
 */
package net.weltetix.vast.ad;

public class VASTPricing {

    public enum PricingModelType {
        CPC("cpc"),
        CPE("cpe"),
        CPM("cpm"),
        CPV("cpv");

        private final String value;

        private PricingModelType(String value) {
            this.value = value;
        }

        /**
         * Matches the constant name ignoring case, so "cpm" and "CPM" both give CPM; unknown
         * input, or null, gives null.
         */
        public static PricingModelType parse(String value) {
            for (PricingModelType type : PricingModelType.values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return null;
        }

        public String getValue() {
            return value;
        }

    }

    private String mCurrency;

    private String mModel;

    private int mValue;

    public VASTPricing(String model, String currency, String value) {
        setModel(model);
        setCurrency(currency);
        // Integer.parseInt throws NumberFormatException on null, empty, decimal or out-of-range
        // text such as "2.50", so construction fails for those.
        setValue(Integer.parseInt(value));
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getModel() {
        return mModel;
    }

    public int getValue() {
        return mValue;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public void setValue(int value) {
        mValue = value;
    }

}
