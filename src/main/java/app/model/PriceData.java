/*
 * Holds one brand's fuel prices as the strings the price API returned. Fourteen fields are fixed
 * at construction, and nine next-day prices start empty and can only be filled later through
 * setters. Nothing converts or checks the values, so a price may be any text, including an empty
 * one.
 */
package app.model;

/**
 * One row of the price API for a brand. Brand 2 also carries the next day's prices, which stay
 * empty for the other brands.
 */
public final class PriceData {

    private final String id;
    private final String date;
    private final String gas95;
    private final String gasE20;
    private final String gasE85;
    private final String gas91;
    private final String ben95;
    private final String ben91;
    private final String diesel;
    private final String ngv;
    private final String dieselP;
    private final String dieselB20;
    private final String dieselB10;
    private final String dieselB7;
    /**
     * The next-day fields start as empty strings rather than null, so a row whose next-day prices
     * are never set reads back as empty. FetcherTest expects exactly that for brand 1's gas95Next.
     */
    private String dieselNext = "";
    private String gas95Next = "";
    private String gas91Next = "";
    private String gasE20Next = "";
    private String gasE85Next = "";
    private String ngvNext = "";
    private String dieselPNext = "";
    private String dieselB20Next = "";
    private String dieselB7Next = "";

    /**
     * Every argument is a String, so swapping two of them still compiles but files a price under
     * the wrong fuel. The order matches the keys id, date, gas_95, gas_e20, gas_e85, gas_91,
     * ben_95, ben_91, diesel, ngv, diesel_p, diesel_b20, diesel_b10, diesel_b7 in FetcherTest's
     * rows.
     */
    public PriceData(String id, String date, String gas95, String gasE20, String gasE85, String gas91, String ben95, String ben91, String diesel, String ngv, String dieselP, String dieselB20, String dieselB10, String dieselB7) {
        this.id = id;
        this.date = date;
        this.gas95 = gas95;
        this.gasE20 = gasE20;
        this.gasE85 = gasE85;
        this.gas91 = gas91;
        this.ben95 = ben95;
        this.ben91 = ben91;
        this.diesel = diesel;
        this.ngv = ngv;
        this.dieselP = dieselP;
        this.dieselB20 = dieselB20;
        this.dieselB10 = dieselB10;
        this.dieselB7 = dieselB7;
    }

    /**
     * Returns the date text unparsed, as the API sent it. MainActivityTest expects each tab's
     * header to show it after a fixed label.
     */
    public String getDate() {
        return date;
    }

    public String getGas95() {
        return gas95;
    }

    public String getGasE20() {
        return gasE20;
    }

    public String getGasE85() {
        return gasE85;
    }

    public String getGas91() {
        return gas91;
    }

    public String getBen95() {
        return ben95;
    }

    public String getBen91() {
        return ben91;
    }

    public String getDiesel() {
        return diesel;
    }

    public String getNgv() {
        return ngv;
    }

    public String getDieselP() {
        return dieselP;
    }

    public String getDieselB20() {
        return dieselB20;
    }

    public String getDieselB7() {
        return dieselB7;
    }

    /**
     * Returns the empty default unless setDieselNext was called, which MainActivityTest's
     * colouring of next-day prices depends on.
     */
    public String getDieselNext() {
        return dieselNext;
    }

    /**
     * There is no null check here. Passing null replaces the empty default, and the getter then
     * returns null.
     */
    public void setDieselNext(String dieselNext) {
        this.dieselNext = dieselNext;
    }

    public String getGas95Next() {
        return gas95Next;
    }

    public void setGas95Next(String gas95Next) {
        this.gas95Next = gas95Next;
    }

    public String getGas91Next() {
        return gas91Next;
    }

    public void setGas91Next(String gas91Next) {
        this.gas91Next = gas91Next;
    }

    public String getGasE20Next() {
        return gasE20Next;
    }

    public void setGasE20Next(String gasE20Next) {
        this.gasE20Next = gasE20Next;
    }

    public String getGasE85Next() {
        return gasE85Next;
    }

    public void setGasE85Next(String gasE85Next) {
        this.gasE85Next = gasE85Next;
    }

    public String getNgvNext() {
        return ngvNext;
    }

    public void setNgvNext(String ngvNext) {
        this.ngvNext = ngvNext;
    }

    public String getDieselPNext() {
        return dieselPNext;
    }

    public void setDieselPNext(String dieselPNext) {
        this.dieselPNext = dieselPNext;
    }

    public String getDieselB20Next() {
        return dieselB20Next;
    }

    public void setDieselB20Next(String dieselB20Next) {
        this.dieselB20Next = dieselB20Next;
    }

    public String getDieselB7Next() {
        return dieselB7Next;
    }

    public void setDieselB7Next(String dieselB7Next) {
        this.dieselB7Next = dieselB7Next;
    }
}
