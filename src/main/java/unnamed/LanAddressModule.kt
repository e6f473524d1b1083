/*
 * Exposes an async function that tells whether an address lies in a network given by an address
 * and prefix length. Both addresses are turned into their leading prefix bits and compared, and
 * the answer is returned as the string "true" or "false".
 */
package unnamed

import unnamed.Module
import unnamed.ModuleDefinition

import java.math.BigInteger
import java.net.InetAddress

class LanAddressModule: Module() {
  override fun definition() = ModuleDefinition {
    Name("SirklyLan")

    AsyncFunction("prove") { ip: String, prefix: Int, value: String ->
      val addressBytes = InetAddress.getByName(value).address
      var address = BigInteger.ZERO
      for (byte in addressBytes) {
        address = address.shl(8)
        address = address.or((byte.toInt() and 0xFF).toBigInteger())
      }

      // Keeps only the top prefix bits; with prefix 24 an IPv4 address shifts right by 8.
      val addressPrefix = address.shr(addressBytes.size * 8 - prefix)
      val networkPrefix = extractPrefix(InetAddress.getByName(ip), prefix)
      (addressPrefix == networkPrefix).toString()
    }
  }

  /**
   * Returns the leading [prefix] bits of the address as a number.
   */
  private fun extractPrefix(address: InetAddress, prefix: Int): BigInteger {
    val addressBytes = address.address
    var ipAddress = BigInteger.ZERO
    for (byte in addressBytes) {
      ipAddress = ipAddress.shl(8)
      ipAddress = ipAddress.or((byte.toInt() and 0xFF).toBigInteger())
    }

    return ipAddress.shr(addressBytes.size * 8 - prefix)
  }
}
