/*
 * Bank card details: the constructor fills the card number, id number, holder name and mobile,
 * while bank name and branch name have getters but no setter here.
 */
package cn.pelderix.meetoftuhao.bean;

public class BankCard {
    private String idNumber;
    private String mobile;
    private String bankName;
    private String cardNumber;
    private String holderName;
    private String branchName;

    /**
     * The argument order is card number, id number, holder name, mobile, which differs from the
     * field order above; swapping two of these strings still compiles.
     */
    public BankCard(String cardNumber, String idNumber, String holderName, String mobile) {
        this.cardNumber = cardNumber;
        this.idNumber = idNumber;
        this.holderName = holderName;
        this.mobile = mobile;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getBranchName() {
        return branchName;
    }
}
