package ottx.alqatech.com.ottx.voip

class CallState(state: Int) {
    var state = 0

    companion object {
        // Call is being connected to the remote peer
        const val STATE_CONNECTING = 0

        // Remote peer has accepted our or the local user accepted the INVITE, and the call is being established
        const val STATE_CONNECTED = 1

        // Local user has called a remote peer, but they have yet to accept the call
        const val STATE_CALLING = 2

        // Remote peer is calling the local user
        const val STATE_RINGING = 3

        // Local peer has accepted remote caller's invite
        const val STATE_ACCEPTED = 4
    }

    init {
        // Any Int is accepted; nothing checks it against the STATE_ constants.
        this.state = state
    }
}
