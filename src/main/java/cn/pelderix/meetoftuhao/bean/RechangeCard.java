/*
 * Holds a card number and a password, given once to the constructor. The class has no setters, so
 * both keep those values for the object's lifetime.
 */
package cn.pelderix.meetoftuhao.bean;

public class RechangeCard {
    private String cardNumber;
    private String password;

    public RechangeCard(String cardNumber, String password) {
        this.cardNumber = cardNumber;
        this.password = password;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getPassword() {
        return password;
    }
}
