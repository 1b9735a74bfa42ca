#sdc 1
# Sample data in the format of the dictionary engine stand-in (stubs/native/native_engine.c).
#title=English-French Dictionary (demo)
#brand=Sample Vendor
#description=Demo of the sample English-French dictionary.
#version=1.0
#inapp=1
#list=engl fren English-French
apple	pomme	ex=an apple pie – une tarte aux pommes
book	livre	see=read
cat	chat	see=dog
day	jour	see=night
dog	chien	see=cat
house	maison	ex=a big house – une grande maison
night	nuit	see=day
read	lire	see=book
#list=fren engl French-English
chat	cat	see=chien
chien	dog	see=chat	ex=Le chien aboie. – The dog barks.
jour	day	see=nuit
lire	to read	see=livre
livre	book	see=lire
maison	house; home	ex=à la maison – at home
nuit	night	see=jour
pomme	apple
#end
