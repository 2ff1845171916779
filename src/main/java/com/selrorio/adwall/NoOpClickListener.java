/*
 * A dialog click listener that keeps no reference to the manager it receives and does nothing on
 * click.
 */
package com.selrorio.adwall;

import android.content.DialogInterface;

final class NoOpClickListener
  implements DialogInterface.OnClickListener
{
  NoOpClickListener(AdViewOfferManager manager)
  {
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
  }
}
