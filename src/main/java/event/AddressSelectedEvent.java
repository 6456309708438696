package event;

/**
 * Posted when an address has been chosen for a task.
 */
public class AddressSelectedEvent {

    private final long addressId;

    /**
     * Pass 0 to clear the task's address rather than choose one.
     */
    public AddressSelectedEvent(long addressId) {
        this.addressId = addressId;
    }

    /**
     * The id of the chosen address; 0 when the address was cleared.
     */
    public long getAddressId() {
        return addressId;
    }
}
