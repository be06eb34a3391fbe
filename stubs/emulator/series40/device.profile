# Stand-in for the device profile of a Nokia SDK phone emulator: what
# com.nokia.wtk.deploy.DeviceProfileImpl reads to start and drive it.
device.name=Nokia Series 40 SDK Emulator (stand-in)
device.version=1.0
device.executable=emulator
device.interface.cli=nokbos-devsimcli-1.0
device.instance=multiple,new
device.browser.support=file
