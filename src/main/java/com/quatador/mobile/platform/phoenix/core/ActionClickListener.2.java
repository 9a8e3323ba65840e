package com.quatador.mobile.platform.phoenix.core;
