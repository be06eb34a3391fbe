# Stand-in for the device profile of a Nokia SDK phone emulator installed
# outside the installation registry, to be imported (AppDevTool option 7).
# It runs the same stand-in emulator program.
device.name=Nokia Series 40 SDK Emulator, extra (stand-in)
device.version=1.0
device.executable=../series40/emulator
device.interface.cli=nokbos-devsimcli-1.0
device.instance=multiple,new
device.browser.support=file
