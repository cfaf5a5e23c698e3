// Stand-in for the SMS billing of the paid features: no message is sent. It answers unpaid
// unless a test sets paid.
public class Ticker {
    static boolean paid;

    // Sends n messages; true when they are paid.
    public boolean sendSms(int n) {
        return paid;
    }
}
