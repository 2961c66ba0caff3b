package com.base.common.glide

import com.bumptech.glide.load.resource.bitmap.CircleCrop

/**
 * Cuts an avatar to a circle (Glide's own CircleCrop).
 */
class AvatarTransformation : CircleCrop()
